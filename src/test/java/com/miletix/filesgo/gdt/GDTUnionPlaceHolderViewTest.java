/*
 * Runs under Robolectric with the application context and a null attribute set, so only what the
 * view's constructor builds is exercised.
 */
package com.miletix.filesgo.gdt;

import static org.junit.Assert.assertEquals;

import com.miletix.filesgo.R;
import com.miletix.filesgo.gdt.widget.GDTUnionPlaceHolderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The placeholder inflates its header and forwards the header's place listener. */
@RunWith(RobolectricTestRunner.class)
public class GDTUnionPlaceHolderViewTest {

  @Test
  public void inflatesHeaderAndForwardsItsTap() {
    GDTUnionPlaceHolderView view = new GDTUnionPlaceHolderView(RuntimeEnvironment.getApplication(), null);
    // A one-element array lets the lambda count calls; exactly one is expected for one click.
    final int[] taps = {0};
    view.setIGDTPlaceListener(() -> taps[0]++);
    view.findViewById(R.id.layout_p_header).performClick();
    assertEquals(1, taps[0]);
  }
}
