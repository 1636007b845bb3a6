/*
 * Fragment exposing only the fixed argument key through a static getter.
 */
package app.report;

import androidx.fragment.app.Fragment;

public final class PageFragment extends Fragment {

  public static final String getArgKey() {
    return "ARG_OBJECT";
  }
}
