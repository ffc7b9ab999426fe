package com.evtazo.tesuji.model.fork;

/**
 * A mutable data holder for a fork entry, with text fields, a default index and a link to a nested
 * child Fork. It has only getters and setters and no logic.
 */
public class Fork {
    private String title;
    /**
     * Boxed, so it stays null until set, and unboxing it then throws.
     */
    private Integer defaultIndex;
    private String caption;
    private String record;
    /**
     * Kept as unparsed text; nothing in this class turns it into childFork.
     */
    private String childJsonText;
    private String conclusion;
    private Fork childFork;
    /**
     * Starts false and is set on its own: setChildFork does not change it, so callers must keep
     * the two consistent.
     */
    private Boolean hasChild = false;
    
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Integer getDefaultIndex() {
        return defaultIndex;
    }
    public void setDefaultIndex(Integer defaultIndex) {
        this.defaultIndex = defaultIndex;
    }
    public String getCaption() {
        return caption;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public String getRecord() {
        return record;
    }
    public void setRecord(String record) {
        this.record = record;
    }
    public String getChildJsonText() {
        return childJsonText;
    }
    public void setChildJsonText(String childJsonText) {
        this.childJsonText = childJsonText;
    }
    public String getConclusion() {
        return conclusion;
    }
    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }
    public Fork getChildFork() {
        return childFork;
    }
    public void setChildFork(Fork childFork) {
        this.childFork = childFork;
    }
    public Boolean getHasChild() {
        return hasChild;
    }
    public void setHasChild(Boolean hasChild) {
        this.hasChild = hasChild;
    }
}
