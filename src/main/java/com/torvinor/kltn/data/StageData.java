/*
 * Holds one stage's definition (display and internal names, image, title, description, grid size,
 * time and step thresholds, lock state and lock message) together with the player's best steps,
 * best time and medal. It is a plain mutable holder. Only name is set by the constructor, so every
 * other field keeps its Java default (null, 0 or false) until its setter runs.
 */
package com.torvinor.kltn.data;

/**
 * One stage as read from res/raw/stage.xml, with the player's records filled in from the
 * preferences when the stage list is shown.
 */
public class StageData {
    private int order;
    private boolean visible;
    private String name;
    /**
     * Suffix of the stored record keys, as in step_stage0, and the INNER extra that GameActionTest
     * and TitleTest pass to GameAction.
     */
    private String innerName;
    private String stageImage;
    private String title;
    private String description;
    private int size;
    /**
     * One threshold per rank. The loader reads a comma list such as 30,60,-1, and rows show -1 as
     * clear.
     */
    private int[] qualifyTimes;
    private int[] qualifySteps;
    private String lockMessage;
    /**
     * Zero means playable. A value of 1 makes the row show the locked drawable, and picking that
     * stage opens the lock message instead of starting it.
     */
    private int lock;
    /**
     * Stays 0 until a setter runs. An unplayed stage's row still shows 9999 steps and 99:59
     * (TitleTest).
     */
    private int recordSteps;
    private int recordTime;
    /**
     * A medal sum rather than a single rank. The adapter maps 6 to medal_g, 5 and 4 to medal_s, 3
     * to medal_c and 0 to medal_na.
     */
    private int medal;

    public StageData(String name) {
        this.name = name;
    }

    public void setOrder(int order) { this.order = order; }

    public boolean getVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getInnerName() { return innerName; }
    public void setInnerName(String innerName) { this.innerName = innerName; }

    public String getStageImage() { return stageImage; }
    public void setStageImage(String stageImage) { this.stageImage = stageImage; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }

    public int[] getQualifyTimes() { return qualifyTimes; }
    public void setQualifyTimes(int[] qualifyTimes) { this.qualifyTimes = qualifyTimes; }

    public int[] getQualifySteps() { return qualifySteps; }
    public void setQualifySteps(int[] qualifySteps) { this.qualifySteps = qualifySteps; }

    public String getLockMessage() { return lockMessage; }
    public void setLockMessage(String lockMessage) { this.lockMessage = lockMessage; }

    public int getLock() { return lock; }
    public void setLock(int lock) { this.lock = lock; }

    public int getRecordSteps() { return recordSteps; }
    public void setRecordSteps(int recordSteps) { this.recordSteps = recordSteps; }

    public int getRecordTime() { return recordTime; }
    public void setRecordTime(int recordTime) { this.recordTime = recordTime; }

    public int getMedal() { return medal; }
    public void setMedal(int medal) { this.medal = medal; }
}
