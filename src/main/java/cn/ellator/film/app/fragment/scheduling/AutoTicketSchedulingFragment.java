/*
 * Lists tickets from a cinema's ticket machine and opens order confirmation for a tapped one.
 * onCreate builds the request action with this fragment as its callback, and onActivityCreated
 * sends the request for the "cinemaNo" argument. The result comes back through pageHandler, which
 * fills the list below a header row. isFirst is true only for the first request this instance
 * makes.
 */
package cn.ellator.film.app.fragment.scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.ellator.film.R;
import cn.ellator.film.action.business.AutomaticTicketsAction;
import cn.ellator.film.app.activity.pay.AutoTicketOrderConfirmActivity;
import cn.ellator.film.app.adapter.AutomaticTicketsListAdapter;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.http.PageDataHandler;

import java.util.ArrayList;

/**
 * 取票机客户端时间菜单
 */
public class AutoTicketSchedulingFragment extends MFBaseFragment
implements PageDataHandler<ArrayList<AutomaticTicket>>,
AdapterView.OnItemClickListener {

  private ListView schedule_list;
  private ProgressBar mProgressBar;
  private RelativeLayout no_data_layout;

  private View head;

  private Bundle mArgs;

  private AutomaticTicketsAction mAutomaticTicketsAction;

  private AutomaticTicketsListAdapter mAutoTicketsAdapter;

  /**
   * Passed to getCommTickets: true for the first request, false for every later one.
   */
  private boolean isFirst;/* 是否是第一次获取 */

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mArgs = getArguments();
    if (mArgs == null) {
      throw new IllegalArgumentException("无效的参数!");
    }

    // This fragment is the PageDataHandler here, so results come back to pageHandler.
    mAutomaticTicketsAction =
      new AutomaticTicketsAction(mBaseActivity, this);/* 取票机数据请求 */
    mAutoTicketsAdapter =
      new AutomaticTicketsListAdapter(getActivity());
    isFirst = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root =
      inflater.inflate(
        R.layout.ellator_movie_scheduling_automatic_fragment_layout,
        container, false);
    // Inflated without a parent; pageHandler adds it as the list header.
    head = inflater.inflate(
      R.layout.ellator_movie_scheduling_automatic_fragment_listview_head, null);
    schedule_list = (ListView)root.findViewById(R.id.schedule_list);
    mProgressBar = (ProgressBar)root.findViewById(R.id.empty);
    no_data_layout = (RelativeLayout)root.findViewById(R.id.no_data_layout);
    schedule_list.setOnItemClickListener(this);

    // Row entrance animation: each row fades in over 50 ms and slides down from one own height
    // above over 100 ms. Each row starts half an animation after the previous one.
    AnimationSet set = new AnimationSet(true);
    Animation animation = new AlphaAnimation(0.0f, 1.0f);
    animation.setDuration(50);
    set.addAnimation(animation);
    animation = new TranslateAnimation(
      Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
      Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    animation.setDuration(100);
    set.addAnimation(animation);
    LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
    schedule_list.setLayoutAnimation(controller);
    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // onActivityCreated can run again for the same instance when its view is rebuilt, so later
    // requests pass false.
    mAutomaticTicketsAction.getCommTickets(mArgs.getString("cinemaNo"),
      isFirst);
    isFirst = false;
  }

  @Override
  public void pageHandler(int tradeId, int state, ArrayList<AutomaticTicket> data) {
    // Only state 0 for the getCommTickets trade counts as success. Any other result hides the
    // progress bar and shows the no-data layout.
    if (state == 0
        && tradeId == R.string.getCommTickets) {
      // Removing the header first keeps repeated callbacks from stacking headers. It is added as
      // non-selectable and before setAdapter, which older ListView versions require.
      schedule_list.removeHeaderView(head);
      schedule_list.addHeaderView(head, null, false);
      schedule_list.setAdapter(mAutoTicketsAdapter);
      mAutoTicketsAdapter.updateData(data);
      mProgressBar.setVisibility(View.GONE);
      // A successful but empty result also shows the no-data layout.
      if (data.size() == 0) {
        no_data_layout.setVisibility(View.VISIBLE);
      } else {
        no_data_layout.setVisibility(View.GONE);
      }
    } else {
      mProgressBar.setVisibility(View.GONE);
      no_data_layout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The header takes list position 0, so position 1 is adapter item 0. The header is not
    // selectable, so its clicks do not reach this handler.
    AutomaticTicket item =
      (AutomaticTicket)mAutoTicketsAdapter.getItem(position - 1);
    Intent intent =
      new Intent(getActivity(), AutoTicketOrderConfirmActivity.class);
    intent.putExtra("automatic", item);
    getActivity().startActivity(intent);

  }

}
