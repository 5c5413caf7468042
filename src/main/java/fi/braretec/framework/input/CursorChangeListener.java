/*
 * Callback that receives a PcInput$StandardCursor value whenever it is invoked.
 */
package fi.braretec.framework.input;

public interface CursorChangeListener{
   public void onCursorChanged(PcInput$StandardCursor cursor);
}
