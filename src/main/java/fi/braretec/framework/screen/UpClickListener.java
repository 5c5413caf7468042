/*
 * Click handler for the up button that scrolls its ScrollBar's list by −1.
 */
package fi.braretec.framework.screen;

final class UpClickListener
  implements ClickListener
{
  final ScrollBar bar;

  UpClickListener(ScrollBar bar)
  {
    this.bar = bar;
  }

  @Override
  public final void clicked()
  {
    this.bar.scrolled(-1);
  }
}
