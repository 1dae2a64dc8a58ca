/*
 * Fills inflated quiz views with a QuizEntry's English title and its image, loaded from baseUrl
 * joined with the entry's image path, and wires the caller's click listeners. layoutLevel1 and
 * layoutLevel2 read the first four entries of list, and layoutLevel3 reads the first eight of
 * letters, so callers must supply at least that many. The string helpers serve the spelling level:
 * displayWord masks a word, wordsForInmput picks letters for the buttons, and appendWord and
 * displayWordLength extend and measure the masked form.
 */
package com.calrovia.reading.common;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrovia.reading.R;
import com.calrovia.reading.model.quiz.QuizEntry;

import java.util.ArrayList;
import java.util.List;

public class QuizUtil {

	/**
	 * Shows a single entry as word plus picture; container and position are not read.
	 */
	public static void layoutPage(ViewGroup container, int position, AppCompatActivity context, View view, QuizEntry item, String baseUrl) {
		TextView word = view.findViewById(R.id.textView2);
		word.setTextColor(Color.BLACK);
		word.setText(item.getTitle().getEn());
		
		HQImageView iv = view.findViewById(R.id.imageView);
		iv.setUrl(baseUrl + item.getImage(), context);
	}

	/**
	 * Asks which picture matches the entry's word; the four images come from list, and all share
	 * one listener, which must tell them apart by view.
	 */
	public static void layoutLevel1(ViewGroup container, int position, AppCompatActivity context, View view, QuizEntry item, List<QuizEntry> list, View.OnClickListener listener, String baseUrl) {
		TextView word = view.findViewById(R.id.textView2);
		word.setTextColor(Color.BLACK);
		word.setText("Which one is \"" + item.getTitle().getEn() + "\" ?");
		
		HQImageView image1 = view.findViewById(R.id.imageView1);
		HQImageView image2 = view.findViewById(R.id.imageView2);
		HQImageView image3 = view.findViewById(R.id.imageView3);
		HQImageView image4 = view.findViewById(R.id.imageView4);
		setImageView(list.get(0), context, image1, listener, baseUrl);
		setImageView(list.get(1), context, image2, listener, baseUrl);
		setImageView(list.get(2), context, image3, listener, baseUrl);
		setImageView(list.get(3), context, image4, listener, baseUrl);
	}
	
	private static void setImageView(QuizEntry item, AppCompatActivity context, HQImageView iv, View.OnClickListener listener, String baseUrl) {
		iv.setOnClickListener(listener);
		iv.setUrl(baseUrl + item.getImage(), context);
	}

	/**
	 * Shows the entry's picture with four lettered text answers taken from the first four list
	 * entries, all sharing one listener.
	 */
	public static void layoutLevel2(ViewGroup container, int position, AppCompatActivity context, View view, QuizEntry item, List<QuizEntry> list, View.OnClickListener listener, String baseUrl) {
		TextView ansA = view.findViewById(R.id.textView1);
		TextView ansB = view.findViewById(R.id.textView2);
		TextView ansC = view.findViewById(R.id.textView3);
		TextView ansD = view.findViewById(R.id.textView4);
		ansA.setOnClickListener(listener);
		ansB.setOnClickListener(listener);
		ansC.setOnClickListener(listener);
		ansD.setOnClickListener(listener);
		ansA.setText("A. "+list.get(0).getTitle().getEn());
		ansB.setText("B. "+list.get(1).getTitle().getEn());
		ansC.setText("C. "+list.get(2).getTitle().getEn());
		ansD.setText("D. "+list.get(3).getTitle().getEn());
		ansA.setTextColor(Color.BLACK);
		ansB.setTextColor(Color.BLACK);
		ansC.setTextColor(Color.BLACK);
		ansD.setTextColor(Color.BLACK);
		
		HQImageView imageView1 = view.findViewById(R.id.imageView1);
		imageView1.setUrl(baseUrl + item.getImage(), context);
	}
	
	/**
	 * letters must hold at least eight entries, one for each button; tapping the question text runs
	 * the clear listener.
	 */
	public static void layoutLevel3(List<String> letters, AppCompatActivity context, View view, QuizEntry item, List<QuizEntry> list, View.OnClickListener listener, View.OnClickListener clear, String baseUrl) {
		TextView tv = view.findViewById(R.id.quiz_text_view);
		tv.setOnClickListener(clear);
		tv.setText(item.getTitle().getEn());
		tv.setTextColor(Color.BLACK);
		
		Button letterButton1 = view.findViewById(R.id.a_button1);
		Button letterButton2 = view.findViewById(R.id.a_button2);
		Button letterButton3 = view.findViewById(R.id.a_button3);
		Button letterButton4 = view.findViewById(R.id.a_button4);
		Button letterButton5 = view.findViewById(R.id.a_button5);
		Button letterButton6 = view.findViewById(R.id.a_button6);
		Button letterButton7 = view.findViewById(R.id.a_button7);
		Button letterButton8 = view.findViewById(R.id.a_button8);
		letterButton1.setOnClickListener(listener);
		letterButton2.setOnClickListener(listener);
		letterButton3.setOnClickListener(listener);
		letterButton4.setOnClickListener(listener);
		letterButton5.setOnClickListener(listener);
		letterButton6.setOnClickListener(listener);
		letterButton7.setOnClickListener(listener);
		letterButton8.setOnClickListener(listener);
		letterButton1.setText(letters.get(0));
		letterButton2.setText(letters.get(1));
		letterButton3.setText(letters.get(2));
		letterButton4.setText(letters.get(3));
		letterButton5.setText(letters.get(4));
		letterButton6.setText(letters.get(5));
		letterButton7.setText(letters.get(6));
		letterButton8.setText(letters.get(7));
		
		HQImageView imageView1 = view.findViewById(R.id.imageView1);
		imageView1.setUrl(baseUrl + item.getImage(), context);
	}
	
	/**
	 * Keeps the first character and replaces each other one with '_', so "apple" becomes "a____";
	 * an empty key gives "".
	 */
	public static String displayWord(String key) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < key.length(); i++) {
			if (i == 0) {
				sb.append(key.substring(0, 1));
			} else {
				sb.append("_");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Counts the characters already shown, so "ap___" gives 2.
	 */
	public static int displayWordLength(String display) {
		return display.replace("_", "").length();
	}
	
	/**
	 * Drops the underscores, appends the new text, then pads with '_' back to the original length,
	 * so ("ap___","p") gives "app__". If the result is already longer, no padding is added.
	 */
	public static String appendWord(String display, String append) {
		String filled = display.replace("_", "");
		StringBuilder sb = new StringBuilder();
		sb.append(filled);
		sb.append(append);
		int length = sb.toString().length();
		for (int i = length; i < display.length(); i++) {
			sb.append("_");
		}
		return sb.toString();
	}
	
	/**
	 * Collects the word's distinct letters after the first, in order, then tops the list up with
	 * other lowercase letters until it holds count. For "apple" and count 8 it gives p, l, e plus
	 * five more letters. Letters are compared case-sensitively.
	 */
	public static List<String> wordsForInmput(String key, int count) {
		List<String> res = new ArrayList<>();
		for (int i = 1; i < key.length(); i++) {
			String letter = key.substring(i, i+1);
			if (!res.contains(letter)) {
				res.add(letter);
			}
		}
		final int ALL_COUNT = 26;
		Integer[] list = new Integer[ALL_COUNT];
		for (int i = 0; i < ALL_COUNT; i++) {
			list[i] = i;
		}
		// Extra letters are drawn in the order HQUtil.getRandomArray returns the indexes 0..25.
		Integer[] randomArray = HQUtil.getRandomArray(ALL_COUNT, list);
		for (Integer i : randomArray) {
			String letter = "abcdefghijklmnopqrstuvwxyz".substring(i, i + 1);
			if (!res.contains(letter)) {
				res.add(letter);
				// The size is checked only after adding a letter, so when the word alone already
				// has count or more distinct letters the list is not trimmed.
				if (res.size() >= count) {
					break;
				}
			}
		}
		return res;
	}

	
	/**
	 * Same as layoutPage, but writes the word into the card_word view.
	 */
	public static void layoutKetCard(ViewGroup container, int position, AppCompatActivity context, View view, QuizEntry item, String baseUrl) {
		TextView word = view.findViewById(R.id.card_word);
		word.setTextColor(Color.BLACK);
		word.setText(item.getTitle().getEn());
		
		HQImageView iv = view.findViewById(R.id.imageView);
		iv.setUrl(baseUrl + item.getImage(), context);
	}
	
	
}
