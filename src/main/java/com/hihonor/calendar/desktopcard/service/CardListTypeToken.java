/*
 * Captures the generic type List<ServiceResponse> so Gson can parse the response list in
 * handleRequest.
 */
package com.hihonor.calendar.desktopcard.service;

import com.google.gson.reflect.TypeToken;
import com.hihonor.calendar.desktopcard.model.ServiceResponse;

import java.util.List;

class CardListTypeToken extends TypeToken<List<ServiceResponse>> {
    CardListTypeToken() {
    }
}
