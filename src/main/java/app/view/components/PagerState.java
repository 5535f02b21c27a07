/*
 * Tracks a pager's position as a float page fraction alongside a page count, both held in Compose
 * snapshot state. The current page and the last-page flag are computed by lambdas from these
 * states. Every write to the fraction goes through setFraction, which is reached from the two
 * page-step methods, setPageFraction and scrollBy.
 */
package app.view.components;

import Z.D0_2;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;

import qf.n_2;

import mf.a_2;

public final class PagerState {

  private final MutableIntState pageCountState;
  private final MutableFloatState pageFractionState;
  private final State currentPageState;

  private final State isLastPageState;

  public PagerState(int pageCount) {
    pageCountState = SnapshotIntStateKt.a(pageCount);
    pageFractionState = D0_2.a(0f);
    // Both lambdas read getPageFraction, and computeIsLastPage also reads getPageCount, so their
    // values follow those states instead of being stored separately.
    currentPageState = SnapshotStateKt.e(() -> computeCurrentPage(this));
    isLastPageState = SnapshotStateKt.e(() -> this.computeIsLastPage(this));
  }

  public final int getCurrentPage() {
    return ((Number) currentPageState.getValue()).intValue();
  }

  public final float getPageFraction() {
    return pageFractionState.a();
  }

  public final int getPageCount() {
    return pageCountState.g();
  }

  public final boolean isLastPage() {
      return (Boolean) isLastPageState.getValue();
  }

  public final void goToNextPage() {
      setFraction(n_2.g(a_2.g(getPageFraction() + 1.0f), getPageCount()));
  }

  public final void goToPreviousPage() {
      setFraction(n_2.d(a_2.g(getPageFraction() - 1.0f), 0.0f));
  }

  private static final int computeCurrentPage(PagerState pagerState) {
    // The (int) cast truncates toward zero the float that a_2.g returns; for example, 2.7 becomes
    // 2.
    return (int) a_2.g(pagerState.getPageFraction());
  }

  // Writes the page fraction as given, without clamping.
  private final void setFraction(float fraction) {
    pageFractionState.u(fraction);
  }

  private static final boolean computeIsLastPage(PagerState pagerState) {
      // This is an exact float comparison against the count. With pageCount 5, a fraction of 5.0
      // gives true while 4.99 gives false.
      return (pagerState.getPageFraction() == pagerState.getPageCount());
  }

  public final void setPageFraction(float fraction) {
      setFraction(n_2.k(fraction, 0.0f, getPageCount()));
  }

  /**
   * Clamps the sum to 0..pageCount before passing it to setFraction, like setPageFraction and the
   * page-step methods.
   */
  public final void scrollBy(float pagesDelta) {
    setFraction(n_2.k(getPageFraction() + pagesDelta, 0.0f, getPageCount()));
  }
}
