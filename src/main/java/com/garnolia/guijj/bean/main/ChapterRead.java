package com.garnolia.guijj.bean.main;

/**
 * Chapter text as the reader saves it to the cache: a whole chapter (Chapter) or one part of a
 * chapter (ChapterPart), each holding its text in txt.
 */
public class ChapterRead {

    public static class Chapter {

        /**
         * Nothing here assigns txt, so getTxt returns null until the field is filled.
         */
        private String txt;

        public String getTxt() {
            return txt;
        }
    }

    public static class ChapterPart {

        private String txt;

        public String getTxt() {
            return txt;
        }
    }
}
