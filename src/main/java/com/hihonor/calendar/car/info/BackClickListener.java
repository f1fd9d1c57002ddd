/*
 * Makes any click on its view act like the back key, calling onBackPressed on the car task-info
 * activity it was built with.
 */
package com.hihonor.calendar.car.info;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final TaskInfoActivityForCar activity;

    BackClickListener(TaskInfoActivityForCar taskInfoActivityForCar) {
        activity = taskInfoActivityForCar;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
