/*
 * Binds the dialog's views after the parent ConfirmDialog's own bindings. Each view is looked up
 * by id and written into a field of the target, named by string, through InjectUtils.setMember. A
 * lookup that returns null leaves that field unchanged. reset clears the same five names to null
 * after the parent's reset.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.sdk.R;

public class NotifyPkgRemainDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.v5.NotifyPkgRemainDialog target, Object source, boolean debug) {
    // Parent bindings run first, so the superclass fields are set before these.
    ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContentView'");
    if (view != null) {
      // The field is set by name on the target's runtime class, so each string here must match the
      // field's declared name exactly.
      InjectUtils.setMember(target, target.getClass(), "mContentView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.nomore_prompt, "field 'mNoMorePrompt'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", view, debug);
    }
    view = finder.findRequiredView(source, R.id.more_pkg_weixin, "field 'mRemainWeixin'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRemainWeixin", view, debug);
    }
    view = finder.findRequiredView(source, R.id.more_pkg_music, "field 'mRemainMusic'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRemainMusic", view, debug);
    }
    view = finder.findRequiredView(source, R.id.more_pkg_book, "field 'mRemainBook'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRemainBook", view, debug);
    }
  }

  public static void reset(NotifyPkgRemainDialog target, boolean debug) {
    // Mirrors inject: the parent's fields are reset first, then each name set in inject is set
    // back to null.
    ConfirmDialog$$ViewInjector.reset(target, debug);
    InjectUtils.setMember(target, target.getClass(), "mContentView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRemainWeixin", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRemainMusic", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRemainBook", null, debug);
  }
}
