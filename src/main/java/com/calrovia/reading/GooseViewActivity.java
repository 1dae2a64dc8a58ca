/*
 * Displays one page of a chapter through the hooks of BookViewActivity. loadBookData reads the
 * chapter and position extras, parses the page JSON held in the inherited json field and trims the
 * page list down to the requested page. It then gathers every asset file that page refers to into
 * pageData's task list and calls preDownloadBook. initBookView selects page 0 of that one-page
 * list. showTranslate looks up the page's translation in the chapter's text asset, keyed by
 * showPosition.
 */
package com.calrovia.reading;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calrovia.reading.common.DownloadProgress;
import com.calrovia.reading.common.HQUtil;
import com.calrovia.reading.model.goose.GooseChapter;
import com.calrovia.reading.model.page.PageButton;
import com.calrovia.reading.model.page.PageData;
import com.calrovia.reading.model.page.PageItem;
import com.calrovia.reading.model.page.PageText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GooseViewActivity extends BookViewActivity implements DownloadProgress {

    private GooseChapter chapter;
    /**
     * Position of the shown page within the full chapter, not within the trimmed list, where that
     * page is always index 0.
     */
    private Integer showPosition;

    @Override
    protected void loadBookData() {
        String chapterJson = getIntent().getStringExtra("chapter");
        // Defaults to 0 when the extra is missing.
        showPosition = getIntent().getIntExtra("position", 0);
        chapter = JSON.parseObject(chapterJson, GooseChapter.class);

        PageData parsedPageData = JSON.parseObject(json, PageData.class);
        List<PageItem> allPages = parsedPageData.getPages();

        // Keeps only the requested page. For example, position 7 makes the old page 7 the sole
        // element at index 0. A position past the end of the list throws
        // IndexOutOfBoundsException.
        PageItem shownPage = allPages.get(showPosition);
        allPages.clear();
        allPages.add(shownPage);

        baseUrl = parsedPageData.getBaseUrl();

        // The set stores each file once, so a sound that several buttons or words share ends up as
        // a single task. A missing image or cover adds null, which HashSet accepts.
        Set<String> taskSet = new HashSet();
        for (PageItem pageItem : allPages) {
            taskSet.add(pageItem.getImage());
            taskSet.add(pageItem.getCover());
            if (pageItem.getAutoSounds() != null)
                for (Map<String, String> soundMap : pageItem.getAutoSounds()) {
                    taskSet.add(soundMap.get("file"));
                }
            if (pageItem.getBtns() != null)
                for (PageButton btnItem : pageItem.getBtns()) {
                    if ((btnItem.getSound() != null) && (btnItem.getSound().getFile() != null))
                        taskSet.add(btnItem.getSound().getFile());
                }
            if (pageItem.getTexts() != null)
                for (PageText textItem : pageItem.getTexts()) {
                    if (textItem.getWords() != null) {
                        for (int i = 0; i < textItem.getWords().size(); i++) {
                            Map<String, String> soundMap = textItem.getWords().get(i);
                            for (String s : soundMap.keySet()) {
                                // Every value of a word map is collected except "0". For example,
                                // {a: x.mp3, b: 0} adds only x.mp3.
                                if ("0".equalsIgnoreCase(soundMap.get(s)))
                                    continue;
                                taskSet.add(soundMap.get(s));
                            }
                        }
                    }
                }
        }

        pageData = parsedPageData;
        List<String> taskList = new ArrayList<>();
        // The task list follows the set's iteration order, not the order of the page's contents.
        taskList.addAll(taskSet);
        pageData.setTasks(taskList);

        // Called only after setTasks, so the task list is already in pageData when it runs.
        preDownloadBook();

    }

    @Override
    protected Integer getCurrentItem() {
        // Returns the position within the whole chapter, not the index 0 that the page has in the
        // trimmed list.
        return showPosition;
    }

    @Override
    protected void loadTranslate(Integer curPageId) {
    }

    @Override
    protected void initBookView() {
        super.initBookView();
        // Index 0 is the only page left after loadBookData trims the list.
        pageSelected(0);
    }

    @Override
    protected void showTranslate(int page) {
        try {
            // The page argument is not used. The chapter's text asset is read again on every call.
            String tranJson = HQUtil.AssetJSONFile(chapter.getTxt(), this);
            Map<Integer, String> translations = JSON.parseObject(tranJson, new TypeReference<HashMap<Integer, String>>() {});
            // Translation keys are page numbers counted from 1, so position 0 looks up key 1.
            String translation = translations.get(showPosition+1);
            if (translation != null) {
                translateString = translation;
                tranButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's layout space, unlike GONE. On an IOException the
                // button's visibility is left unchanged.
                tranButton.setVisibility(View.INVISIBLE);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
