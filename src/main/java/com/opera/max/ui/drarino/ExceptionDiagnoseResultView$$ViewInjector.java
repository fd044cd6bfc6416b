/*
 * Binds the six view fields of ExceptionDiagnoseResultView for ButterKnife. inject looks up each
 * view by id in the source and writes it into the private field whose name is given as a string,
 * and reset writes null into the same six fields. The fields are set by name through InjectUtils,
 * so the name strings must match the target's declarations exactly.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

public class ExceptionDiagnoseResultView$$ViewInjector {
  /**
   * The flag is passed unchanged to every setMember call.
   */
  public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.drarino.ExceptionDiagnoseResultView target, Object source, boolean View_requiredFinding) {
    View view;
    view = finder.findRequiredView(source, com.drarino.max.sdk.R.id.tv_diagnose_cpu_result, "field 'mCpuResultTextView'");
    // A field is written only when the finder returned a view; otherwise it keeps its current
    // value.
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mCpuResultTextView", view, View_requiredFinding);
    }
    view = finder.findRequiredView(source, com.drarino.max.sdk.R.id.tv_diagnose_mem_result, "field 'mMemResultTextView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mMemResultTextView", view, View_requiredFinding);
    }
    view = finder.findRequiredView(source, com.drarino.max.sdk.R.id.diagnose_suggestion_text_view, "field 'mDiagnoseSuggestionTextView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mDiagnoseSuggestionTextView", view, View_requiredFinding);
    }
    view = finder.findRequiredView(source, com.drarino.max.sdk.R.id.v5_diagnose_cpu_container, "field 'mDiagnoseCpuContainer'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mDiagnoseCpuContainer", view, View_requiredFinding);
    }
    view = finder.findRequiredView(source, com.drarino.max.sdk.R.id.frame_diagnose_cpu, "field 'mFrameCpu'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mFrameCpu", view, View_requiredFinding);
    }
    view = finder.findRequiredView(source, com.drarino.max.sdk.R.id.frame_diagnose_mem, "field 'mFrameMem'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mFrameMem", view, View_requiredFinding);
    }
  }

  /**
   * Clears all six fields, so the target no longer holds the views they referenced.
   */
  public static void reset(final com.opera.max.ui.drarino.ExceptionDiagnoseResultView target, boolean View_finding) {
    InjectUtils.setMember(target, target.getClass(), "mCpuResultTextView", null, View_finding);
    InjectUtils.setMember(target, target.getClass(), "mMemResultTextView", null, View_finding);
    InjectUtils.setMember(target, target.getClass(), "mDiagnoseSuggestionTextView", null, View_finding);
    InjectUtils.setMember(target, target.getClass(), "mDiagnoseCpuContainer", null, View_finding);
    InjectUtils.setMember(target, target.getClass(), "mFrameCpu", null, View_finding);
    InjectUtils.setMember(target, target.getClass(), "mFrameMem", null, View_finding);
  }
}
