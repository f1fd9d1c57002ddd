package com.hihonor.calendar.session.model;

import java.util.List;

/**
 * The last answer prepared for one watch query type (today, tomorrow, important days): its rows,
 * when it was made and the file it was written to.
 */
public class QueryResultBean {
    private String type;

    private List<Object> resultList;

    private long queryTime;

    private String filePath;

    public void setType(String type) {
        this.type = type;
    }

    public List<Object> getResultList() {
        return resultList;
    }

    public void setResultList(List<Object> resultList) {
        this.resultList = resultList;
    }

    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "QueryResultBean{type='" + type + "', count=" + getCount() + ", queryTime=" + queryTime + "}";
    }
}
