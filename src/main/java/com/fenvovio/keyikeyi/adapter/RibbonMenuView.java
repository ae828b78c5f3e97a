/*
 * A slide-in menu made of a list with a transparent overlay behind it. show and hide switch both
 * views' visibility and animate the list in from, or out to, the right, and a tap on the overlay
 * hides the menu. The overlay's visibility decides isShowing and toggle, and it is saved across
 * instance-state restores as an int flag. Item clicks go to a MapListener set through
 * setMenuClickCallback.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import map.baiduapi.com.MapListener;

/**
 * A custom ribbon menu like view.
 *
 */
public class RibbonMenuView extends LinearLayout {
  private WitcherListView listView;
  private RelativeLayout outsideView; // transparent view to capture outside touch event
  private MapListener menuClickCallback;

  public RibbonMenuView(Context context) {
    super(context);

    initViews();
  }

  public RibbonMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews();
  }

  private void initViews() {
    // In the layout editor nothing is inflated or bound, so listView and outsideView stay null
    // there.
    if (!isInEditMode()) {
      inflateLayout();
      bindViews();
    }
  }

  private void inflateLayout() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_ribbon_menu, this, true);
  }

  private void bindViews() {
    listView = (WitcherListView) findViewById(R.id.listview);
    listView.setLoadAble(false);
    outsideView = (RelativeLayout) findViewById(R.id.rbm_outside_view);

    // prepare views
    outsideView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        hide();
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are dropped until a callback is set. A click at list position 1 reaches the
        // callback as index 0.
        if (menuClickCallback != null) {
          // list positions are shifted by one
          menuClickCallback.onMenuItemClick(position - 1);
        }
      }
    });
  }

  public void show() {
    outsideView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.VISIBLE);
    listView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_in_from_right));
  }

  public void hide() {
    outsideView.setVisibility(View.GONE);
    listView.setVisibility(View.GONE);
    listView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_out_to_right));
  }

  public void toggle() {
    // The decision comes from the overlay, not the list, so toggle always agrees with isShowing.
    if (outsideView.getVisibility() == View.GONE) {
      show();
    }
    else {
      hide();
    }
  }

  public boolean isShowing() {
    return outsideView.getVisibility() == View.VISIBLE;
  }

  public WitcherListView getListView() {
    return listView;
  }

  public WitcherListView getPullToRefreshLayout() {
    // Returns the same list as getListView.
    return listView;
  }

  static class SavedState extends BaseSavedState {
    boolean isShown;

    /**
     * Constructor called from
     * {@link View#onSaveInstanceState()}
     */
    SavedState(Parcelable superState) {
      super(superState);
    }

    /**
     * Constructor called from
     * {@link #CREATOR}
     */
    private SavedState(Parcel in) {
      super(in);

      // Reads the flag in the same order writeToParcel wrote it, right after the superclass state;
      // a value of 1 means shown.
      isShown = (in.readInt() == 1);
    }

    @Override public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);

      out.writeInt(isShown ? 1 : 0);
    }

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());

    // Restoring replays show or hide, so the menu's animation runs again when state is restored.
    if (ss.isShown) {
      show();
    }
    else {
      hide();
    }
  }

  @Override protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);

    ss.isShown = isShowing();

    return ss;
  }

  @Override public void setBackgroundResource(int resId) {
    // A background set on this view goes to the list, leaving the overlay untouched.
    listView.setBackgroundResource(resId);
  }

  public void setMenuClickCallback(MapListener callback) {
    this.menuClickCallback = callback;
  }
}
