/*
 * Converts the explanation and sentence quiz payloads into QuizQuestionModel objects, one question
 * per entry. Each question offers the entry's word as the only correct answer, plus up to three
 * other words picked at random from the payload's word map. The two methods share every step
 * except the question text and the base URL. Results differ between calls because the distractor
 * pool is reshuffled for each question and the options are shuffled again before they are stored.
 */
package com.calrovia.reading.model.ket;

import com.calrovia.reading.model.question.QuizAnswer;
import com.calrovia.reading.model.question.QuizQuestion;
import com.calrovia.reading.model.question.QuizQuestionEntry;
import com.calrovia.reading.model.question.QuizQuestionModel;
import com.calrovia.reading.model.question.QuizQuickCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainingConvert {
    /**
     * Uses each explanation as the question text and explain_base_url as the base URL; a null
     * words map or sentences list throws NullPointerException.
     */
    public static QuizQuestionModel dataFromExplain(TrainingQuizExplainData data) {
        QuizQuestionModel model = new QuizQuestionModel();
        List<QuizQuestionEntry> entryList = new ArrayList<>();

        // The key set is copied into a list because Collections.shuffle needs a List; the same
        // list is reshuffled for every question.
        List<String> wordKeys = new ArrayList<>();
        wordKeys.addAll(data.getWords().keySet());

        for (TrainingExplain explain : data.getSentences()) {
            QuizQuestionEntry entry = new QuizQuestionEntry();

            QuizQuestion question = new QuizQuestion();
            question.setWord(explain.getWord());
            question.setWordId(explain.getWord_id());
            question.setText(explain.getWord_explain());
            question.setSound(explain.getSound());

            entry.setQuestion(question);

            //选项
            List<QuizAnswer> answers = new ArrayList<>();
            QuizAnswer answer = new QuizAnswer();
            answer.setIs_answer(true);
            answer.setText(explain.getWord());
            answers.add(answer);


            Collections.shuffle(wordKeys);
            for (String key : wordKeys) {
                TrainingWord word = data.getWords().get(key);

                // Skips the target word ignoring case, so a map word "Apple" is never offered as a
                // wrong option for the target "apple".
                if (word.getWord().equalsIgnoreCase(explain.getWord())) {
                    continue;
                }

                QuizAnswer option = new QuizAnswer();
                option.setIs_answer(false);
                option.setText(word.getWord());
                answers.add(option);
                // Stops at four options, the answer plus three distractors; a word map with fewer
                // other words just yields fewer options.
                if (answers.size() >= 4) {
                    break;
                }
            }

            // Shuffling after the loop moves the correct answer off the first slot.
            Collections.shuffle(answers);
            entry.setAnswers(answers);
            entryList.add(entry);
        }

        QuizQuickCheck quickCheck = new QuizQuickCheck();
        quickCheck.setAnswer_once(true);
        model.setQuick_check(quickCheck);
        model.setBaseUrl(data.getExplain_base_url());
        model.setQuestions(entryList);
        return model;

    }

    /**
     * Works like dataFromExplain, but the question text is the sentence with the word blanked out
     * and the base URL is sentence_base_url.
     */
    public static QuizQuestionModel dataFromSentence(TrainingQuizSentenceData data) {
        QuizQuestionModel model = new QuizQuestionModel();

        List<QuizQuestionEntry> entryList = new ArrayList<>();

        List<String> wordKeys = new ArrayList<>();
        wordKeys.addAll(data.getWords().keySet());

        for (TrainingSentence sentence : data.getSentences()) {
            QuizQuestionEntry entry = new QuizQuestionEntry();

            QuizQuestion question = new QuizQuestion();
            question.setWord(sentence.getWord());
            question.setWordId(sentence.getWord_id());
            question.setSound(sentence.getSound());

            String sentenceText = sentence.getSentence();
            String spacedWord = " " + sentence.getWord() + " ";
            String wordAfterSpace = " " +  sentence.getWord();
            String wordBeforeSpace = sentence.getWord() + " ";
            String text;
            // The first three checks are case-sensitive and tried in this order, and replace
            // blanks every occurrence, so "a cat and a cat here" with word "cat" becomes "a ___
            // and a ___ here".
            if (sentenceText.contains(spacedWord)) {
                text = sentenceText.replace(spacedWord, " ___ ");
            }
            else if (sentenceText.contains(wordAfterSpace)) {
                text = sentenceText.replace(wordAfterSpace, " ___");

            }
            else if(sentenceText.contains(wordBeforeSpace)) {
                // Catches the word at the start of the sentence, so "Cat is here" with word "Cat"
                // gives "___ is here".
                text = sentenceText.replace(wordBeforeSpace, "___ ");
            }
            else if (!sentenceText.toLowerCase().contains(sentence.getWord().toLowerCase())) {
                // The word is not in the sentence in any case, such as an inflected form, so there
                // is nothing to blank and the sentence is kept whole.
                text = sentenceText;
            }
            else {
                // Fallback: the first match ignoring case.
                int index = sentenceText.toLowerCase().indexOf(sentence.getWord().toLowerCase());
                // Only the first match is blanked: word "Cat" in "The cat." gives index 4, then
                // "The " + "___" and, from index 7, ".", so the text is "The ___.".
                String blanked = "";
                if (index > 0) {
                    blanked +=sentenceText.substring(0,index);
                }
                blanked += "___";
                index += sentence.getWord().length();
                // When the word ends the sentence, nothing is left to append after the blank.
                if (index < sentenceText.length()) {
                    blanked += sentenceText.substring(index);
                }
                text = blanked;
            }

            question.setText(text);

            entry.setQuestion(question);

            //选项
            List<QuizAnswer> answers = new ArrayList<>();
            QuizAnswer answer = new QuizAnswer();
            answer.setIs_answer(true);
            answer.setText(sentence.getWord());
            answers.add(answer);


            Collections.shuffle(wordKeys);
            for (String key : wordKeys) {
                TrainingWord word = data.getWords().get(key);

                if (word.getWord().equalsIgnoreCase(sentence.getWord())) {
                    continue;
                }

                QuizAnswer option = new QuizAnswer();
                option.setIs_answer(false);
                option.setText(word.getWord());
                answers.add(option);
                if (answers.size() >= 4) {
                    break;
                }
            }

            Collections.shuffle(answers);
            entry.setAnswers(answers);
            entryList.add(entry);
        }



        QuizQuickCheck quickCheck = new QuizQuickCheck();
        quickCheck.setAnswer_once(true);
        model.setQuick_check(quickCheck);
        model.setBaseUrl(data.getSentence_base_url());
        model.setQuestions(entryList);
        return model;

    }

}
