/*
 * Empty marker type; an instance carries no data beyond its class.
 */
package cn.ellator.film.bean;

public class HomepageRefreshEvent {
}
