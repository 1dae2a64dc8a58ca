/*
 * Holds the server base address and the names of bundled sounds and images. Keys beginning with
 * "@" name bundled assets, and HQImageView strips that character to open them. fileForSound turns
 * a sound key into an asset path and falls back to per-letter sound files for single characters.
 */
package com.calrovia.reading.common;

public class HQConst {
    public static final String BASE_API = "https://dudu.diiiapp.com";
    public final static String O_IT_IS = "@o_itis.mp3";
    public final static String TAP_OK = "@tap_ok.mp3";
    public final static String TAP_WRONG = "@tap_wrong.mp3";
    public final static String SPELL = "@spell_the_word.mp3";
    public final static String GREATE = "@great_itis.mp3";
    public final static String TRY_AGAIN = "@try_again.mp3";
    public final static String GOOD = "@good.mp3";
    public final static String WHAT_IS_IT = "@what_is_it.mp3";
    public final static String WHICH_IS = "@which_one_is.mp3";
    public final static String FLIP = "@flip.mp3";
    public final static String SUCCESS = "@success_sound.mp3";

    public final static String IMG_CARD = "@hnm_icon_card.png";
    public final static String IMG_QUIZ = "@hnm_icon_quiz.png";
    public final static String IMG_SOUND = "sound_icon";

    public final static String IMG_BG_WHITE = "@bg_white.jpg";


    /**
     * 根据声音内容，转换为文件名
     */
    public static String fileForSound(String sound_key) {
        // A null key throws NullPointerException from the string switch; unknown keys go to
        // fileForAlpha, so "@x.mp3" gives null while "B" gives "alpha/word_b.mp3".
        switch (sound_key) {
            case O_IT_IS:
                return "sound/o_itis_salli.mp3";
            case TAP_OK:
                return "sound/tap_ok.mp3";
            case TAP_WRONG:
                return "sound/tap_wrong.mp3";
            case SPELL:
                return "sound/spell_the_word.mp3";
            case GREATE:
                return "sound/great_itis_salli.mp3";
            case TRY_AGAIN:
                return "sound/try_again.mp3";
            case GOOD:
                return "sound/good.mp3";
            case WHAT_IS_IT:
                return "sound/what_is_it.mp3";
            case WHICH_IS:
                return "sound/which_one_is_salli.mp3";
            case FLIP:
                return "sound/flip.mp3";
            case SUCCESS:
                return "sound/success_sound.mp3";
            default:
                return fileForAlpha(sound_key);
        }
    }

    /**
     * 根据文本返回字母对应的声音文件地址
     */
    public static String fileForAlpha(String sound_content) {

        // Only a single ASCII letter of either case maps to a path; callers must pass at least one
        // character, since charAt(0) is read without a length check.
        if (sound_content.length() > 1) {return null;}
        String s  = sound_content.toLowerCase();
        if (s.charAt(0) < 'a' || s.charAt(0) > 'z') {return null;}
        return "alpha/word_"+s.charAt(0)+".mp3";
    }
}
