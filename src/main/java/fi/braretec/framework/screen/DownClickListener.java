/*
 * Click handler for the down button that scrolls its ScrollBar's list by +1.
 */
package fi.braretec.framework.screen;

final class DownClickListener
  implements ClickListener
{
  final ScrollBar bar;

  DownClickListener(ScrollBar bar)
  {
    this.bar = bar;
  }

  @Override
  public final void clicked()
  {
    this.bar.scrolled(1);
  }
}
