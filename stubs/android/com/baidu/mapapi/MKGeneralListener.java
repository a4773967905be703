// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), a map service that no registry serves.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
