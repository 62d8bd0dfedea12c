/*
 * Holds one reading-history entry as a plain Serializable value object: book identity and cover,
 * author, chapter count, last chapter read and a timestamp. Nothing here parses or checks data.
 * Each field is filled only through its setter or by direct access within the package, and
 * toString prints all eight fields.
 */
package com.garnolia.guijj.bean;

import java.io.Serializable;

public class ReadHistoryBean implements Serializable{
    /**
     * Package-private, like every field here, so classes in this package can read or write it
     * without the accessors; the int and long fields start at 0 until set.
     */
    int id;
    /**
     * b_id (string, optional): bid,
     * book_name (string, optional): 小说书籍的名称,
     */
    String b_id,book_name;

    /**
     * book_cover_path (string, optional): 小说书籍图像的地址
     */
    String book_cover_path;
    /**
     * A raw long with no unit applied in this class; toString prints it unchanged.
     */
    long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    int chapter_num;

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    String writer;

    public String getRead_chapter() {
        return read_chapter;
    }

    public void setRead_chapter(String read_chapter) {
        this.read_chapter = read_chapter;
    }

    String read_chapter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }


    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_cover_path() {
        return book_cover_path;
    }

    public void setBook_cover_path(String book_cover_path) {
        this.book_cover_path = book_cover_path;
    }
    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers left bare, so an unset String prints as
        // 'null' while an unset number prints as 0.
        return "ReadHistoryBean{" +
                "id=" + id +
                ", b_id='" + b_id + '\'' +
                ", book_name='" + book_name + '\'' +
                ", book_cover_path='" + book_cover_path + '\'' +
                ", time=" + time +
                ", writer='" + writer + '\'' +
                ", chapter_num=" + chapter_num +
                ", read_chapter='" + read_chapter + '\'' +
                '}';
    }
}
