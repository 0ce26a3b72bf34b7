/*
 * Six-cell numeric code entry drawn by hand on top of CPEdit. The real text stays invisible:
 * setTextColor makes the view's own color transparent, and the text watcher lays a transparent
 * span over the whole text after each change. onDraw lets the base class draw, then paints
 * dividers, the characters or dots, and a one-pixel frame. onMeasure and onLayout size cells and
 * text so one character fills one cell. The watcher calls onComplete at six characters, and
 * SavedState keeps the password flag and divider color.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;

@SuppressLint("DrawAllocation")
public class CPMobilePwdInput extends CPEdit {
	/**
	 * Called by the text watcher each time a change leaves exactly cellCount characters.
	 */
	public interface TextInputListener {
		public void onComplete();
	}

	/**
	 * Cell count, also used as the input length cap, the number of dividers plus one, and the
	 * length that counts as complete.
	 */
	private static int cellCount = 6;
	private String maskChar = "9";
	private boolean password = false;
	private Paint paint = null;
	private int dividerColor = this.getContext().getResources().getColor(R.color.general_line_normal);
	private TextInputListener textInputListener = null;
	private ForegroundColorSpan hiddenSpan = null;
	private int unitWidth = 0;
	
	/**
	 * Width of the mask character repeated cellCount times at the scaled text size; returns 1 for
	 * a zero or negative count.
	 */
	private float measureRepeated(int cellCount, final float textScale) {
		if (cellCount <= 0) {
			return 1;
		}

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < cellCount; i++) {
			stringBuilder.append(maskChar);
		}

		return measureText(stringBuilder.toString(), textScale);
	}

	@SuppressLint("NewApi")
	public static float getViewScale(View view) {
		// On platforms that need the proxy its scale is used; otherwise the view's own X scale is used.
		return ScaleHelper.NEEDS_PROXY ? ScaleHelper.wrap(view).getScaleX() : view.getScaleX();
	}

	/**
	 * textScale multiplies the text size, not the horizontal scale, so the width grows in
	 * proportion to it.
	 */
	private float measureText(String string, float textScale) {
		Paint paint = new Paint();
		paint.setTextSize(getTextSize() * textScale);
		return paint.measureText(string);
	}

	public CPMobilePwdInput(Context context) {
		super(context);
		initView();
	}

	public CPMobilePwdInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Draws cellCount - 1 two-pixel bars at multiples of the cell width; e.g. a 600 px wide view
	 * gets bars starting at 100, 200, 300, 400 and 500.
	 */
	private void drawDividers(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(dividerColor);
		float unitWidth = getUnitWidth();
		for(int i = 0; i < cellCount - 1; i++) {
			int dividerLeft = (int) (unitWidth * (i+1));
			int dividerTop = 0;
			int dividerRight = dividerLeft + 2;
			int dividerBottom = getHeight();
			Rect divider = new Rect(dividerLeft, dividerTop, dividerRight, dividerBottom);
			canvas.drawRect(divider, paint);
		}
	}

	private void drawTopLine(Paint linePaint, Canvas canvas) {
		Rect rect = new Rect(0, 0, getWidth(), 1);
		canvas.drawRect(rect, linePaint);
	}

	private void drawFrame(Canvas canvas) {
		Paint linePaint = new Paint();
		linePaint.setColor(dividerColor);
		drawTopLine(linePaint, canvas);
		drawLeftLine(linePaint, canvas);
		drawBottomLine(linePaint, canvas);
		drawRightLine(linePaint, canvas);
	}

	private void drawLeftLine(Paint linePaint, Canvas canvas) {
		Rect rect = new Rect(0, 0, 1, getHeight());
		canvas.drawRect(rect, linePaint);
	}

	@SuppressLint("NewApi")
	private void initView() {
		setRightIconLoader(new IconLoader() {
			@Override
			public void onIconClick() {

			}

			@Override
			public Drawable loadIcon() {
				return null;
			}
		});

		setInputType(InputType.TYPE_CLASS_NUMBER);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(cellCount) });
		if (paint == null) {
			paint = new Paint();
		}

		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(getTextSize());
		// Goes through the overridden setTextColor, so the view text stays transparent and this
		// color is given to paint.
		setTextColor(this.getContext().getResources().getColor(R.color.general_txt_main));

		setBackgroundResource(R.drawable.jdpay_pwd_input_bg);
		
		addTextChangedListener(textWatcher);
		
		setLongClickable(false);// 禁止长按
	}
	
	private void drawMaskedText(Canvas canvas) {
		String mobilePwdStr = getText().toString();
		if(!TextUtils.isEmpty(mobilePwdStr)) {
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textBaseForY =
				(getHeight()/2) - fontMetrics.descent + (fontMetrics.bottom-fontMetrics.top)/2;
			
			// After onLayout one character at this scale is about one cell wide, so textWidth /
			// length is a cell width and (c + 0.5) of it is the centre of cell c; e.g. 600 px wide
			// with three digits gives centres at 50, 150 and 250.
			float textWidth = measureText(getText().toString(), getTextScaleX());
			// Width at normal size; divided by length and halved, it shifts each glyph left by
			// half its drawn width so the glyph sits centred.
			float tempJewelWidth = measureText(getText().toString(), 1);
			// The dot radius is a tenth of the height, using integer division.
			float tempJewelRadius = (getHeight()/10);
			
			int length = mobilePwdStr.length();
			for(int c = 0; c < length; ++c) {
				if(password) {
					canvas.drawCircle((float) (textWidth/length*(c+0.5)), getHeight()/2, tempJewelRadius, paint);
				}
				else {
					canvas.drawText(
						String.valueOf(mobilePwdStr.charAt(c)),
						(float) (textWidth/length*(c+0.5) - tempJewelWidth/length/2.0f),
						textBaseForY,
						paint);
				}
			}
		}
	}

	private void drawBottomLine(Paint linePaint, Canvas canvas) {
		Rect rect = new Rect(0, getHeight() - 1, getWidth(), getHeight());
		canvas.drawRect(rect, linePaint);
	}

	private void drawRightLine(Paint linePaint, Canvas canvas) {
		Rect rect = new Rect(getWidth() - 1, 0, getWidth(), getHeight());
		canvas.drawRect(rect, linePaint);
	}

	private int getUnitWidth() {
		if (unitWidth == 0) {
			// Cached after the first nonzero result and not refreshed if the view is later
			// resized.
			unitWidth = getWidth() / cellCount;
		}
		return unitWidth;
	}

	@Override
    public boolean isPasswordComplete() {
	    return getText() != null && getText().toString().length() == cellCount;
    }

	@Override
    public boolean isPasswordIncomplete() {
		return getText() == null || getText().toString().length() != cellCount;
    }

	public String getMobilePwd() {
		return String.valueOf(super.getText()); 
	}

	public TextInputListener getTextInputListener() {
		return textInputListener;
	}

	@Override
	public boolean hasSelection() {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super draws the background and the transparent text; dividers, characters and frame are
		// then painted over it in that order.
		super.onDraw(canvas);
		drawDividers(canvas);
		
		drawMaskedText(canvas);
		
		drawFrame(canvas); 
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Width of one mask character at the view's scale, truncated to whole pixels.
		float maxWidth = (int) measureRepeated(1, getViewScale(this));
		// Stretches glyphs so one character spans one cell; e.g. width 600 with a 20 px character
		// gives 100 / 20 = 5, with the cell width integer-divided first.
		setTextScaleX(getWidth() / cellCount / maxWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An exact height keeps the base measurement; otherwise the height is the width over
		// cellCount so the cells are square, e.g. 600 wide gives 100 high.
		if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			int measuredHeight = measuredWidth / cellCount;
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		password = savedState.password;
		dividerColor = savedState.dividerColor;
		super.onRestoreInstanceState(savedState.getSuperState());
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState state = new SavedState(superState);
		state.password = this.password;
		state.dividerColor = this.dividerColor;
		return state;
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		switch (id) {
		// Select all, cut, copy and paste are reported as handled without calling super, so they
		// do nothing.
		case android.R.id.selectAll:
		case android.R.id.cut:
		case android.R.id.copy:
		case android.R.id.paste:
			return true;
		default:
			return super.onTextContextMenuItem(id);
		}
	}

	public void setDivideLineColor(int color) {
		// No invalidate here, so the new color shows on the next redraw.
		dividerColor = color;
	}

	public void setPassword(boolean password) {
		this.password = password;
		invalidate();
	}

	@Override
	public void setTextColor(int color) {
		// The view's own text stays transparent and the requested color goes only to paint; paint
		// is created if missing, so a call made before initView still works.
		super.setTextColor(getContext().getResources().getColor(
				android.R.color.transparent));
		if (paint == null) {
			paint = new Paint();
		}

		paint.setColor(color);
		invalidate();
	}

	public void setTextInputListener(TextInputListener textInputListener) {
		this.textInputListener = textInputListener;
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Fires on every change that leaves exactly cellCount characters, so deleting and
			// retyping the last digit fires it again.
			if (s.length() == cellCount) {
				if (textInputListener != null) {
					textInputListener.onComplete();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable source = getText();
			if (source != null) {
				if(hiddenSpan == null) {
					hiddenSpan = new ForegroundColorSpan(getContext().getResources().getColor(android.R.color.transparent)); 
				}
				// An exclusive span does not grow over text inserted at its edges, so the one
				// shared span is removed and reapplied over the full length to cover new
				// characters.
				source.removeSpan(hiddenSpan);
				source.setSpan(hiddenSpan, 0, source.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	};

	public static class SavedState extends BaseSavedState {
		boolean password;
		int dividerColor = 0;

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them, so the two must change
		 * together.
		 */
		private SavedState(Parcel in) {
			super(in);
			password = (in.readInt() != 0);
			dividerColor = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(password ? 1 : 0);
			out.writeInt(dividerColor);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
