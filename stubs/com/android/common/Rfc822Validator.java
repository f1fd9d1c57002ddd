// Stand-in for the address validator type of Android's common library (served by no registry): the
// event editor's helper takes one to drop the attendee addresses that are not e-mail addresses;
// the editor's validator (app.text.filter.EmailValidator) is one.
package com.android.common;

import android.widget.AutoCompleteTextView;

public interface Rfc822Validator extends AutoCompleteTextView.Validator {
}
