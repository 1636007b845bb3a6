package app.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * A simple drawable which is bound to a TextView and which displays the text edited in the TextView.
 */
public class TextWatcherDrawable extends Drawable implements TextWatcher {
  /**
   * The paint to draw the text.
   */
  public final Paint paint;
  /**
   * The text displayed in the drawable.
   */
  public String text;

  /**
   * Scratch rectangle reused by updateBounds, so measuring does not allocate.
   */
  public final Rect textBounds;
  /**
   * Whether the paint to draw the text must be updated to use whatever paint is used to edit the
   * bound TextView.
   * From the API reference for TextView.getPaint():
   * "Do not modify the paint.
   * The returned object is that used by the rest of the widget and not all related methods update
   * correctly when it is changed. To change only the color, call setColor() with the desired value
   * instead."
   */
  public boolean useWidgetPaint = false;

  /**
   * Held weakly so this drawable does not keep the TextView alive. get() returns null once the
   * view is collected.
   */
  public WeakReference<TextView> textViewRef;

  /**
   * When set, the next draw scales the text size so the text spans the view's width, then clears
   * the flag.
   */
  public boolean needsResize = false;

  /**
   * Initialize an instance of the drawable using the text and text layout properties of the
   * specified text view.
   *
   * @param textView the text view.
   */
  public TextWatcherDrawable(TextView textView, String defaultText) {
    super();
    TextPaint textPaint = textView.getPaint();
    text = defaultText;
    // Copies the widget paint, so setAlpha, setColorFilter and resizing never change the
    // TextView's own paint.
    paint = new Paint(textPaint);
    textBounds = new Rect();
    updateBounds();
    textViewRef = new WeakReference<>(textView);
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Register the updated text value and force the display to be refreshed (the draw(Canvas)
    // method will be called).
    text = s.toString();
    this.invalidateSelf();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void draw(Canvas canvas) {
    //fit text
    if (useWidgetPaint && textViewRef.get() != null) {
      TextPaint sourcePaint = textViewRef.get().getPaint();
      // The baseline is placed at the bounds height, so the text sits at the bottom of the bounds.
      canvas.drawText(text, 0, getBounds().height(), sourcePaint);
    } else {
      if (needsResize) {
        // The scale factor is view width over text width. For example, a 300 px view and 150 px of
        // text at size 20 give size 40.
        // An empty text measures zero wide and keeps its size.
        float textWidth = paint.measureText(text);
        if (textWidth > 0) {
          float scale = textViewRef.get().getWidth() / textWidth;
          paint.setTextSize(paint.getTextSize() * scale);
        }
        needsResize = false;
        // Refits the bounds to the new text size before drawing.
        updateBounds();
      }
      canvas.drawText(text, 0, getBounds().height(), paint);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    // Required method.
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    // Required method.
    paint.setColorFilter(cf);
  }

  @Override
  public int getOpacity() {
    // Derive the opacity from the paint alpha.
    int alpha = paint.getAlpha();
    if (alpha == 0) {
      return PixelFormat.TRANSPARENT;
    } else if (alpha == 0xFF) {
      return PixelFormat.OPAQUE;
    } else {
      return PixelFormat.TRANSLUCENT;
    }
  }

  public final void updateBounds() {
    Rect bounds = getBounds();
    String dummyText = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    // Only the first character "1" is measured. The vertical extent therefore does not depend on
    // the current text.
    paint.getTextBounds(dummyText, 0, 1, textBounds);
    float width = paint.measureText(text);
    bounds.top = textBounds.top;
    bounds.bottom = textBounds.bottom;
    // The right edge is the current text width, truncated to int.
    bounds.right = (int) width;
    bounds.left = 0;
    setBounds(bounds);
  }
}
