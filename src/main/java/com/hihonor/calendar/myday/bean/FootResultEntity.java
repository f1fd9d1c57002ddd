/*
 * Holds three lists of FootEntity points (annotated, stay and move) plus a flag saying whether
 * points are present. The setters store each list by reference and check nothing. toString reports
 * only each list's size, or "Null" when a list is unset, so logging never prints point contents.
 */
package com.hihonor.calendar.myday.bean;

import java.util.List;

public class FootResultEntity {
    private List<FootEntity> annotPoint; // 标注点列表
    private List<FootEntity> stayPoint;  // 停留点列表
    private List<FootEntity> movePoint;
    /**
     * Set separately through setContainPoint; nothing ties it to the lists' contents.
     */
    private boolean isContainPoint; // 是否包含点

    public List<FootEntity> getAnnotPoint() {
        return annotPoint;
    }

    public List<FootEntity> getMovePoint() {
        return movePoint;
    }

    public List<FootEntity> getStayPoint() {
        return stayPoint;
    }

    public boolean isContainPoint() {
        return isContainPoint;
    }

    public void setAnnotPoint(List<FootEntity> annotPoint) {
        this.annotPoint = annotPoint;
    }

    public void setContainPoint(boolean containPoint) {
        isContainPoint = containPoint;
    }

    public void setMovePoint(List<FootEntity> movePoint) {
        this.movePoint = movePoint;
    }

    public void setStayPoint(List<FootEntity> stayPoint) {
        this.stayPoint = stayPoint;
    }

    @Override
    public String toString() {
        return "FootResultEntity{"
                + "annot=" + (annotPoint != null ? String.valueOf(annotPoint.size()) : "Null")
                + ", stayPoint=" + (stayPoint != null ? String.valueOf(stayPoint.size()) : "Null")
                + ", location=" + (movePoint != null ? String.valueOf(movePoint.size()) : "Null")
                + ", isContainPoint=" + isContainPoint
                + '}';
    }
}
