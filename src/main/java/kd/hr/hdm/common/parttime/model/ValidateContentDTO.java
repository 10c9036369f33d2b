/*
 * One validation message: a title and its content. A message given alone is the title.
 */
package kd.hr.hdm.common.parttime.model;

import java.io.Serializable;

/**
 * 校验提示内容
 */
public class ValidateContentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String content;

    public ValidateContentDTO() {
    }

    public ValidateContentDTO(String message) {
        this.title = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
