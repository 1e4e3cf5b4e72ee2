/*
 * Turns one recognition result into caption segments. getText walks the timed Words in order and
 * appends each word's first candidate Word text to the current Text. It starts a new Text when the
 * belongInPoint group changes, when a long pause follows punctuation, when the character cap would
 * be passed, or when the span reaches 4000. Word times are multiplied by 10 on the way into Text,
 * and which marks count as punctuation depends on Utils.isZh().
 */
package com.veltatix.autocaption.inter;

import android.text.TextUtils;

import com.veltatix.libbase.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Speech implements Serializable {
    /**
     * Character cap per segment: a segment is closed once it holds 13 or more characters, or when
     * adding the next word would go past 13.
     */
    private final int MAX_TEXT_NUM = 13;
    private int sn;
    private boolean ls;
    private int bg;
    private int ed;
    private List<Words> ws;

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public boolean isLs() {
        return ls;
    }

    public void setLs(boolean ls) {
        this.ls = ls;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public int getEd() {
        return ed;
    }

    public void setEd(int ed) {
        this.ed = ed;
    }

    public List<Words> getWs() {
        return ws;
    }

    public void setWs(List<Words> ws) {
        this.ws = ws;
    }

    /**
     * Groups the recognized words into caption text segments.
     */
    public List<Text> getText() {
        // A null word list gives null; if every word is skipped, the result is an empty list
        // instead.
        if (ws != null) {
            List<Text> textList = new ArrayList<>();
            Text text = null;
            // Group key of the open segment. Every appended word matches it, because a word with a
            // different belongInPoint always opens a new Text at the check below.
            long curBelongInPoint = 0;
            int sz = ws.size();
            for (int i = 0; i < sz; ++i) {
                Words word = ws.get(i);
                if (word.cw != null) {
                    // Only the first candidate text of each word is ever used.
                    String[] fc = {word.cw.get(0).w, word.cw.get((0))
                            .w};
                    // Skips words whose first candidate is empty, and a punctuation mark at index
                    // 0.
                    if (!(i == 0 && isPunctuation(fc[0])) && !TextUtils.isEmpty(fc[0])
                            && !TextUtils.isEmpty(fc[0])) {
                        if (text == null || word.getBelongInPoint() != curBelongInPoint) {
                            text = createText(word);
                            textList.add(text);
                            curBelongInPoint = word.getBelongInPoint();
                        }
                        text.appendText(fc[0]);

                        // Interval is the distance from the segment start to this word's start on
                        // the x10 scale. A segment opened at bg 150 (1500) that reaches a word at
                        // bg 230 gets 2300 - 1500 = 800. For the word that opened the segment it
                        // becomes 0, replacing the 800 set by createText.
                        if (word.bg > 0) {
                            text.interval = word.bg * 10 - text.bg;
                        }

                        // After punctuation the segment ends at a pause: if the next word starts
                        // 800 or more after this one, the interval is raised to at least 800. Then
                        // text is cleared so the next kept word opens a fresh segment.
                        if (isPunctuation(fc[0]) && i < sz - 1) {
                            Words nextWords = ws.get(i + 1);
                            if (nextWords != null && nextWords.bg * 10 - (text.getBg() + text.interval) >= 800) {
                                if (text.interval < 800) {
                                    text.interval = 800;
                                }
                                text = null;
                            } else if (text.interval * 1000 >= 800000) {
                                text = createText(word);
                                textList.add(text);
                            }
                        } else if (i == sz - 1) {
                            // The last word's segment gets a minimum interval of 800.
                            if (text.interval < 800) {
                                text.interval = 800;
                            }
                        } else {
                            String nextWord = "";
                            Words nextWords = ws.get(i + 1);
                            if (nextWords != null && nextWords.getCw() != null) {
                                nextWord = nextWords.getCw().get(0).w;

                                if (isPunctuation(nextWord)) {//如果下一个字是标点符号，则忽略
                                    continue;
                                }
                            }

                            // The next word is in another group, so this segment will end; it gets
                            // at least 800.
                            if (nextWord != null && nextWords.belongInPoint != word.belongInPoint) {
                                if (text.interval < 800) {
                                    text.interval = 800;
                                }
                            }

                            int textLength = text.text.length();

                            // Length split: with 10 characters held and a 4-character next word,
                            // 14 > 13, so a new empty Text starting at this word's time receives
                            // the next word.
                            if (!TextUtils.isEmpty(nextWord) && (textLength + nextWord.length()) > MAX_TEXT_NUM) {
                                text = createText(word);
                                textList.add(text);
                            } else {
                                if (textLength >= MAX_TEXT_NUM) {
                                    text = createText(word);
                                    textList.add(text);
                                } else if (text.interval >= 4000) {
                                    text = createText(word);
                                    textList.add(text);
                                }
                            }
                        }
                    }
                }
            }
            return textList;
        }
        return null;
    }

    /**
     * A new segment starts at the word's bg times 10 with a default interval of 800; it is empty
     * until the caller appends text.
     */
    private Text createText(Words word) {
        Text text = new Text();
        text.bg = word.bg * 10;
        text.interval = 800;
        return text;
    }

    public boolean isPunctuation(String word) {
        // When Utils.isZh() is true, the full-width comma, period and question mark count, plus
        // the ASCII comma. Otherwise only the ASCII comma, period and question mark count.
        boolean isChinese = Utils.isZh();
        if (isChinese) {
            return "，".equals(word) || ",".equals(word) || "。".equals(word) || "？".equals(word);
        }
        return ",".equals(word) || ".".equals(word) || "?".equals(word);
    }

    public boolean isPunctuation(Word word) {
        if (word == null) {
            return false;
        }
        return isPunctuation(word.w);
    }

    /**
     * One recognized word: bg is its start before the x10 scaling, cw holds its candidates (only
     * the first is read), and belongInPoint is the group key used to split segments.
     */
    public static class Words implements Serializable {
        private int bg;
        private List<Word> cw;
        private long belongInPoint;

        public int getBg() {
            return bg;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public List<Word> getCw() {
            return cw;
        }

        public void setCw(List<Word> cw) {
            this.cw = cw;
        }

        public boolean isEmpty() {
            // True when there is no first candidate or its text is empty.
            return cw == null || cw.get(0) == null || TextUtils.isEmpty(cw.get(0).w);
        }

        public long getBelongInPoint() {
            return belongInPoint;
        }

        public void setBelongInPoint(long belongInPoint) {
            this.belongInPoint = belongInPoint;
        }

        @Override
        public String toString() {
            return "Words(bg="+bg+",cw1="+(cw==null?"":cw.get(0).toString())+",belongInPoint="+belongInPoint+")";
        }
    }

    public static class Word implements Serializable {
        private float sc;
        private String w;

        public float getSc() {
            return sc;
        }

        public void setSc(float sc) {
            this.sc = sc;
        }

        public String getW() {
            return w;
        }

        public void setW(String w) {
            this.w = w;
        }

        @Override
        public String toString() {
            return "Word(sc="+sc+",w="+w+")";
        }
    }

    /**
     * One caption segment: bg is its start on the x10 scale, and interval is the span to its
     * latest word, raised to 800 at several segment boundaries.
     */
    public static class Text implements Serializable {
        private long bg;
        private long interval;
        private StringBuilder text = new StringBuilder();

        public String getText() {
            return text.toString();
        }

        public void appendText(String word) {
            text.append(word);
        }

        public long getBg() {
            return bg;
        }

        public void setBg(long bg) {
            this.bg = bg;
        }

        public long getInterval() {
            return interval;
        }

        /**
         * Returns bg + interval, which is the segment's end position rather than a length.
         */
        public long getDuration() {
            return bg + interval;
        }

        public void setInterval(long duration) {
            this.interval = duration;
        }

        @Override
        public String toString() {
            return "Text(bg="+bg+",interval="+interval+",w="+text.toString()+")";
        }
    }

}
