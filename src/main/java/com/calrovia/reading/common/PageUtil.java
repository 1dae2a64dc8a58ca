/*
 * Builds one book page's views inside a RelativeLayout from page data measured in the page's own
 * units. layoutPage measures the screen and picks a canvas rectangle that keeps the page's aspect
 * ratio, along with a scale factor. It then passes the canvas origin and scale to the per-element
 * methods, which turn each rect string into pixel margins and sizes through rectFromString.
 * Elements are added as background, then images, texts and buttons, so each later group draws
 * above the earlier ones. Helpers parse colors, merge word-to-audio maps and append a closing page
 * to a book.
 */
package com.calrovia.reading.common;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrovia.reading.BookViewActivity;
import com.calrovia.reading.R;
import com.calrovia.reading.model.page.PageButton;
import com.calrovia.reading.model.page.PageData;
import com.calrovia.reading.model.page.PageImage;
import com.calrovia.reading.model.page.PageItem;
import com.calrovia.reading.model.page.PageSize;
import com.calrovia.reading.model.page.PageText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageUtil {

	/**
	 * First view ID for a page's buttons; every call to layoutButtons restarts numbering here, so
	 * IDs repeat across pages.
	 */
	public static final int BTN_TAG_START = 100;
	/**
	 * Upper bound, in dip, for the auto-size ceiling of page texts; it is mutable and static, so a
	 * change affects every later layoutTexts call.
	 */
	public static int maxFontSize = 40;
	
	/**
	 * Comma lists are read as red, green, blue and an optional fourth alpha, each a 0..1 fraction
	 * scaled to 255 and rounded, so "1,0.5,0,1" gives argb(255,255,128,0). A single six-character
	 * value is taken as hex without '#', as in "333333"; anything else becomes white.
	 */
	public static int colorFromString(String colorStr) {
		String[] arr = colorStr.split(",");
		if (arr.length >= 4) {
			return Color.argb(Math.round(255 * HQUtil.parseFloat(arr[3])),
					Math.round(255 * HQUtil.parseFloat(arr[0])), Math.round(255 * HQUtil.parseFloat(arr[1])),
					Math.round(255 * HQUtil.parseFloat(arr[2])));
		} else if (arr.length >= 3) {
			return Color.rgb(Math.round(255 * HQUtil.parseFloat(arr[0])),
					Math.round(255 * HQUtil.parseFloat(arr[1])), Math.round(255 * HQUtil.parseFloat(arr[2])));
		} else if (arr[0].length() == 6) {
			return Color.parseColor("#" + arr[0]);
		} else {
			return Color.WHITE;
		}
	}


	/**
	 * Flattens every word map of every text into one map; null texts or word lists are skipped,
	 * and a key seen again overwrites the earlier value.
	 */
	public static Map<String, String> wordsToMp3(List<PageText> texts) {
		Map<String, String> res = new HashMap<>();
		if (texts == null) {
			return res;
		}
		for (PageText pt : texts) {
			if (pt == null) {
				continue;
			}
			if (pt.getWords() == null) {
				continue;
			}
			for (Map<String, String> map : pt.getWords()) {
				for (String key : map.keySet()) {
					res.put(key, map.get(key));
				}
			}
		}
		return res;
	}


	/**
	 * Accepts "x1,y1/x2,y2" corner pairs or "x,y,w,h" and returns {left, top, width, height} in
	 * pixels, offset by the canvas origin. Width and height are rounded after subtracting the
	 * scaled corners. For example "10,20/110,70" with origin (0,50) and percent 2 gives
	 * {20,90,200,100}.
	 */
	public static int[] rectFromString(String rectStr, int canvasLeft, int canvasTop, float percent) {
		String[] rectArr = rectStr.split("/");
		if (rectArr.length == 2) {
			String[] posArr0 = rectArr[0].split(",");
			String[] posArr1 = rectArr[1].split(",");
			return new int[] {
					canvasLeft + Math.round(HQUtil.parseFloat(posArr0[0]) * percent),
					canvasTop + Math.round((HQUtil.parseFloat(posArr0[1]) * percent)),
					Math.round((HQUtil.parseFloat(posArr1[0]) * percent) - (HQUtil.parseFloat(posArr0[0]) * percent)),
					Math.round((HQUtil.parseFloat(posArr1[1]) * percent) - (HQUtil.parseFloat(posArr0[1]) * percent)) };
		} else {
			String[] posArr0 = rectStr.split(",");
			return new int[] {
					canvasLeft + Math.round(HQUtil.parseFloat(posArr0[0]) * percent),
					canvasTop + Math.round((HQUtil.parseFloat(posArr0[1]) * percent)),
					Math.round(HQUtil.parseFloat(posArr0[2]) * percent),
					Math.round(HQUtil.parseFloat(posArr0[3]) * percent) };
		}
	}

	
	/**
	 * Views are only added to book_layout, not removed, so the caller must supply a fresh or
	 * cleared view.
	 */
	public static void layoutPage(ViewGroup container, int position, BookViewActivity context, View view, PageItem page,
			int pageW, int pageH, View.OnClickListener clickListener, Integer border, Boolean fillOrFit) {
		DisplayMetrics dm = DeviceInfo.getScreenMetriics(context);
		int deviceWidth = dm.widthPixels;
		int deviceHeight = dm.heightPixels;
		float scale = 1;
		int canvasWidth = deviceWidth;
		int canvasHeight = deviceHeight;
		int canvasLeft = 0;
		int canvasTop = 0;
		int pageCanvasW = Math.round(pageW * deviceHeight * 1f / pageH);
		// The screen being narrower than the page means the width fits and bars go top and bottom.
		// For example, a 1080x1920 screen with a 1024x768 page gives scale 1080/1024, canvas
		// height 810 and top 555; otherwise the height fits and the canvas is centered
		// horizontally.
		if (deviceWidth * 1f / deviceHeight < pageW * 1f / pageH) {
			// 左右填充
			canvasHeight = Math.round(pageH * deviceWidth * 1.0f / pageW);
			scale = deviceWidth * 1f / pageW;
			canvasWidth = deviceWidth;
			canvasTop = Math.round((deviceHeight - canvasHeight) * 1.0f / 2);
			canvasLeft = 0;
		} else {
			// 上下填充
			canvasWidth = Math.round(pageW * deviceHeight * 1.0f / pageH);
			scale = canvasWidth * 1f / pageW;
			canvasHeight = deviceHeight;
			canvasTop = 0;
			canvasLeft = Math.round((deviceWidth - canvasWidth) * 1.0f / 2);
		}
		// Fill mode discards the branch above and always fits width, even when the page then
		// overflows the screen height (canvasTop turns negative).
		if (fillOrFit) {
			canvasWidth = deviceWidth;
			canvasHeight = Math.round(pageH * deviceWidth * 1.0f / pageW);
			canvasLeft = 0;
			canvasTop = (deviceHeight - canvasHeight) / 2;
			scale = deviceWidth * 1f / pageW;
		}
		RelativeLayout rl = view.findViewById(R.id.book_layout);
		TextView noWordsText = view.findViewById(R.id.textView2);
		noWordsText.setVisibility(View.INVISIBLE);
		// The background goes in first so images, texts and buttons added later sit above it in
		// drawing order.
		if (page.getImage() != null) {
			layoutImg(context, rl, page.getImage(), canvasLeft, canvasTop, canvasWidth, canvasHeight, fillOrFit);
		}
		layoutImages(context, rl, page, canvasLeft, canvasTop, scale);
		layoutTexts(context, rl, page, canvasLeft, canvasTop, scale, border);
		layoutButtons(context, rl, page, canvasLeft, canvasTop, scale, clickListener);
	}
	
	/**
	 * Places one full-canvas image at the given pixel box; the margins position it from the
	 * layout's top-left, and the explicit width and height replace WRAP_CONTENT.
	 */
	public static void layoutImg(BookViewActivity context, RelativeLayout rl, String img, int left, int top, int width,
			int height, boolean fix) {
		HQImageView imageView = new HQImageView(context);
		// A leading "@" marks an app asset path, decoded at once on this thread; if opening fails
		// the trace is printed and the view stays empty. Other values are paths appended to the
		// activity's base URL.
		if (img.startsWith("@")) {
			try (InputStream in = context.getAssets().open(img.substring(1))) {
				imageView.setImageBitmap(BitmapFactory.decodeStream(in));
				imageView.setBackgroundColor(Color.WHITE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			imageView.setUrl(context.getBaseUrl() + img, context);
		}
		// CENTER_CROP fills the box and cuts off what overflows, matching the fill mode passed
		// from layoutPage.
		if (fix) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnLp.leftMargin = left;
		btnLp.topMargin = top;
		btnLp.width = width;
		btnLp.height = height;
		imageView.setLayoutParams(btnLp);
		rl.addView(imageView);
	}
	
	/**
	 * Each overlay image is loaded from the base URL and placed by its own rect scaled onto the
	 * canvas.
	 */
	public static void layoutImages(BookViewActivity context, RelativeLayout rl, PageItem page, int canvasLeft, int canvasTop, float scale) {
		if (page.getImages() == null) {
			return;
		}
		for (PageImage pi : page.getImages()) {
			HQImageView imageView = new HQImageView(context);
			imageView.setUrl(context.getBaseUrl() + pi.getImage(), context);
			int[] pos = PageUtil.rectFromString(pi.getRect(), canvasLeft, canvasTop, scale);
			RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			btnLp.leftMargin = pos[0];
			btnLp.topMargin = pos[1];
			btnLp.width = pos[2];
			btnLp.height = pos[3];
			imageView.setLayoutParams(btnLp);
			rl.addView(imageView);
		}
	}

	/**
	 * Builds one StrokeTextView per text, sizing its font through auto-size and making
	 * audio-backed words tappable. Returns early when the list is null or empty.
	 */
	public static void layoutTexts(BookViewActivity context, RelativeLayout rl, PageItem page, int canvasLeft, int canvasTop, float scale, Integer border) {
		List<PageText> ts = page.getTexts();
		if (ts == null || ts.size() == 0) {
			return;
		}
		for (PageText t : ts) {
			StrokeTextView textView = new StrokeTextView(context);
			// Stroke width is in page units (default 6, or border when given) and scales with the
			// page like every other dimension.
			float strokeWidth = 6;
			if (border != null) {
				strokeWidth = border;
			}
			textView.setStrokeWidth(strokeWidth * scale);

			int[] pos = PageUtil.rectFromString(t.getRect(), canvasLeft, canvasTop, scale);
			// The font string is "name,size"; only the size after the first comma is used. With no
			// comma fontSizeDb stays 0 and the rect height becomes the ceiling.
			String[] fontUrlArr = t.getFont().split(",");
			float fontSizeDb = 0;
			if (fontUrlArr.length > 1) {
				fontSizeDb = HQUtil.parseFloat(fontUrlArr[1]) * scale;
				// A zero or negative size falls back to the rect height in pixels.
				if (fontSizeDb <= 0) {
					fontSizeDb = pos[3];
				}
				textView.setTextSize(fontSizeDb);
			}
			// Example: "Arial,20" at scale 1.5 gives 30; with a rect height of 60 the ceiling is
			// 30, under the cap of 40. A 5-pixel rect with no size would be raised to 9.
			int minFontSize = 8;
			int maxFontSize = PageUtil.maxFontSize;
			int realFontSize = pos[3];
			// Auto-size ceiling is the smaller of the font size and the rect height, capped at
			// maxFontSize, and kept above the floor of 8, as auto-size requires.
			if (fontSizeDb < pos[3] && fontSizeDb > 0) {
				realFontSize = (int) fontSizeDb;
			}
			if (realFontSize > maxFontSize) {
				realFontSize = maxFontSize;
			}
			if (realFontSize <= minFontSize) {
				realFontSize = minFontSize + 1;
			}
			textView.setAutoSizeTextTypeUniformWithConfiguration(minFontSize, realFontSize, 1, TypedValue.COMPLEX_UNIT_DIP);
			
			// No line count means a single line; zero or negative leaves the line count unset.
			if (t.getLines() == null) {
				textView.setLines(1);
			} else if (t.getLines() > 0) {
				textView.setLines(t.getLines());
			}
			textView.setGravity(Gravity.CENTER_VERTICAL);
			if (t.getAlign() != null && "center".equalsIgnoreCase(t.getAlign())) {
				textView.setGravity(Gravity.CENTER);
			}
			if (HQUtil.isNotEmpty(t.getColor())) {
				textView.setTextColor(PageUtil.colorFromString(t.getColor()));
			} else {
				textView.setTextColor(Color.BLACK);
			}
			if (HQUtil.isNotEmpty(t.getBg())) {
				textView.setBackgroundColor(PageUtil.colorFromString(t.getBg()));
			}
			RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			btnLp.leftMargin = pos[0];
			btnLp.topMargin = pos[1];
			btnLp.width = pos[2];
			btnLp.height = pos[3];
			textView.setLayoutParams(btnLp);
			// The SPANNABLE buffer type is what lets getText be cast to Spannable below; a plain
			// setText would break that cast.
			if (t.getWords() != null) {
				textView.setText(t.getText(), TextView.BufferType.SPANNABLE);
			} else {
				textView.setText(t.getText());
			}

			if (t.getWords() != null) {
				Spannable spannable = (Spannable) textView.getText();
				// Spans assume the word keys, taken in iteration order, spell the text from offset
				// 0 with nothing between them. Keys "I " and "see" give spans [0,2) and [2,5); a
				// key running past the text end makes setSpan throw.
				int start = 0;
				for (Map<String, String> m : t.getWords()) {
					for (String key : m.keySet()) {
						int length = key.length();

						int end = start + length;
						// words mapped to "0" have no audio and stay unclickable
						if (!"0".equalsIgnoreCase(m.get(key))) {
							spannable.setSpan(context.getClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						start = end;
					}
				}
				// LinkMovementMethod is what dispatches taps to the ClickableSpans; without it the
				// spans do nothing.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}

			rl.addView(textView);
		}

	}
	
	/**
	 * Adds one Button per page button, drawn as an icon or as a transparent hit area, all sharing
	 * clickListener.
	 */
	public static void layoutButtons(BookViewActivity context, RelativeLayout rl, PageItem page, int canvasLeft, int canvasTop, float scale, View.OnClickListener clickListener) {
		// IDs start at 100 and count up in list order so the click listener can tell buttons apart
		// by ID.
		int btnIdStart = BTN_TAG_START;
		List<PageButton> btns = page.getBtns();
		if (btns == null || btns.size() == 0) {
			return;
		}
		for (PageButton b : btns) {
			Button btn = new Button(context);
			// Only the three known image keywords pick a drawable; any other value, or none,
			// leaves a transparent tappable area.
			if (b.getImage() != null) {
				if (HQConst.IMG_CARD.equalsIgnoreCase(b.getImage())) {
					btn.setBackgroundResource(R.drawable.hnm_icon_card);
				} else if (HQConst.IMG_QUIZ.equalsIgnoreCase(b.getImage())) {
					btn.setBackgroundResource(R.drawable.hnm_icon_quiz);
				} else if (HQConst.IMG_SOUND.equalsIgnoreCase(b.getImage())) {
					btn.setBackgroundResource(R.drawable.sound_icon);
				} else {
					btn.setBackgroundColor(Color.TRANSPARENT);
				}
			} else {
				btn.setBackgroundColor(Color.TRANSPARENT);
			}
			int[] pos = PageUtil.rectFromString(b.getRect(), canvasLeft, canvasTop, scale);
			RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			btnLp.leftMargin = pos[0];
			btnLp.topMargin = pos[1];
			btnLp.width = pos[2];
			btnLp.height = pos[3];
			btn.setLayoutParams(btnLp);
			btn.setId(btnIdStart++);
			btn.setOnClickListener(clickListener);
			rl.addView(btn);
		}
	}

	/**
	 * Appends a closing page to the book's own page list in place and returns the same object; it
	 * needs at least one page, because it reads the first page's buttons.
	 */
	public static PageData addLastPage(PageData myPageData) {
		List<PageItem> pageList = myPageData.getPages();
		PageItem endItem = new PageItem();
		// The closing page reuses the first page's buttons, so its button IDs and click handling
		// match that page.
		endItem.setBtns(pageList.get(0).getBtns());
		endItem.setImage(HQConst.IMG_BG_WHITE);
		PageText comText = new PageText();
		comText.setText("\u9605\u8bfb\u5b8c\u6210");
		comText.setFont("Arial,40");
		// Six hex digits without '#', handled by the hex branch of colorFromString.
		comText.setColor("333333");
		PageSize size = myPageData.getSize();
		// The text box covers the right half of the page in x,y,w,h form; integer division rounds
		// down, so a width of 1025 gives 512.
		Integer endWidth = size.getW() / 2;
		comText.setRect(endWidth + "," + 0 + "," + endWidth + "," + size.getH());
		List<PageText> textList = new ArrayList<>();
		textList.add(comText);
		endItem.setTexts(textList);
		pageList.add(endItem);
		myPageData.setPages(pageList);
		return myPageData;
	}
	
}
