/*
 * Hosts four tab fragments (order, push, collection, feed) in one content container and switches
 * between them with the bottom tab images. Each switch clears every tab image to its unselected
 * drawable, hides every fragment already created, then shows or lazily adds the chosen one in a
 * single transaction. onCreate must set up the views and fragmentManager before the first
 * setTabSelection, which uses the "position" intent extra (default 0). The back key first lets a
 * visible collection or feed fragment leave its delete state before closing the activity.
 */
package com.elranor.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.elranor.phone.R;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.operate.OperateOrderAndPushBottomView;

public class IFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Assigned in onCreate just before the first setTabSelection; any earlier tab switch would
	 * fail on a null manager.
	 */
	private FragmentManager fragmentManager;

	private ImageView img_order;
	private ImageView img_push;
	private ImageView img_collection;
	private ImageView img_feed;

	/**
	 * Each fragment stays null until its tab is first chosen, which is why hideFragments and
	 * onKeyDown check for null.
	 */
	private OrderFragment orderFragment;
	private PushFragment pushFragment;
	private CollectionFragment collectionFragment;
	private FeedFragment feedFragment;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Let a visible fragment leave its edit/delete state before the back key closes the activity
		if (keyCode == KeyEvent.KEYCODE_BACK && collectionFragment != null && collectionFragment.isVisible()) {
			// While the collection fragment is outside its details state, the back key only closes
			// its delete view. Returning true consumes the key, so the activity stays open.
			if (!collectionFragment.isDetails()) {
				collectionFragment.hideDeleteView();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && feedFragment != null && feedFragment.isVisible()) {
			if (feedFragment.isDeleteMode()) {
				feedFragment.hideDeleteMode();
				return true;
			}
		}

		// Reached when no fragment consumed the key: the activity finishes with the slide-out
		// animation, and the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_i);

		initViews();
		setListener();
		Integer sign = ElranorApplication.getInstance().getDeviceSign();
		OperateOrderAndPushBottomView.showBottom(sign, img_order, img_push,
				img_collection, img_feed, 0);
		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		int index = intent.getIntExtra("position", 0);
		setTabSelection(index);
	}

	private void initViews() {
		img_order = (ImageView) findViewById(R.id.img_order);
		img_push = (ImageView) findViewById(R.id.img_push);
		img_collection = (ImageView) findViewById(R.id.img_collection);
		img_feed = (ImageView) findViewById(R.id.img_feed);
		// The highlight set here is reset by clearSelection when onCreate calls setTabSelection.
		img_collection
				.setBackgroundResource(R.drawable.tab_button_collect_select);
	}

	private void setListener() {
		img_push.setOnClickListener(this);
		img_feed.setOnClickListener(this);
		img_collection.setOnClickListener(this);
		img_order.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_collection:
			setTabSelection(2);
			break;
		case R.id.img_order:
			setTabSelection(0);
			break;
		case R.id.img_push:
			setTabSelection(1);
			break;
		case R.id.img_feed:
			setTabSelection(3);
			break;
		}
	}

	/**
	 * Index 0 is order, 1 push, 2 collection and 3 feed, matching onClick; any other value hides
	 * every fragment and highlights no tab.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		// Hiding the old fragment and showing or adding the new one go into one transaction, so
		// they commit together.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			img_order.setBackgroundResource(R.drawable.tab_button_order_select);
			// The first selection creates and adds the fragment; later selections show the same
			// instance, so its state survives tab switches.
			if (orderFragment == null) {
				orderFragment = new OrderFragment();
				transaction.add(R.id.content_fragment, orderFragment);
			} else {
				transaction.show(orderFragment);
			}
			break;
		case 1:
			img_push.setBackgroundResource(R.drawable.tab_button_order2_select);
			if (pushFragment == null) {
				pushFragment = new PushFragment();
				transaction.add(R.id.content_fragment, pushFragment);
			} else {
				transaction.show(pushFragment);
			}
			break;
		case 2:
			img_collection
					.setBackgroundResource(R.drawable.tab_button_collect_select);
			if (collectionFragment == null) {
				collectionFragment = new CollectionFragment();
				transaction.add(R.id.content_fragment, collectionFragment);
			} else {
				transaction.show(collectionFragment);
			}
			break;

		case 3:
			img_feed.setBackgroundResource(R.drawable.tab_button_feedback_select);
			if (feedFragment == null) {
				feedFragment = new FeedFragment();
				transaction.add(R.id.content_fragment, feedFragment);
			} else {
				transaction.show(feedFragment);
			}
			break;
		}
		transaction.commit();
	}

	private void clearSelection() {
		img_order.setBackgroundResource(R.drawable.bottom_order_selecter);
		img_collection
				.setBackgroundResource(R.drawable.bottom_collection_selecter);
		img_push.setBackgroundResource(R.drawable.bottom_push_selecter);
		img_feed.setBackgroundResource(R.drawable.bottom_feed_selecter);
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (collectionFragment != null) {
			transaction.hide(collectionFragment);
		}
		if (orderFragment != null) {
			transaction.hide(orderFragment);
		}
		if (pushFragment != null) {
			transaction.hide(pushFragment);
		}
		if (feedFragment != null) {
			transaction.hide(feedFragment);
		}
	}

}
