/*
 * Subclass of TaskDetailActivity that adds nothing; launchTaskDetail starts it instead when the
 * float layout is needed.
 */
package com.hihonor.calendar.task.detail;

public class FloatTaskDetailActivity extends TaskDetailActivity {}
