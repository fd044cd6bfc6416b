package com.opera.max.ui.v5.advert;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ActivityAdvert$$ViewInjector$1 extends DebouncingOnClickListener {
  final ActivityAdvert target;

  ActivityAdvert$$ViewInjector$1(ActivityAdvert activityadvert) {
    super();
    target = activityadvert;
  }

  @Override
  public final void doClick(View view) {
    target.onClickSkip(view);
  }
}
