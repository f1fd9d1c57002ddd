/*
 * Reads the stored Honor accounts from accounts.xml and returns them through the use-case callback
 * in a Bundle under the key "account". The refresh flag in RequestValues is handed to the reader
 * unchanged and is parcelled as one byte.
 */
package com.hihonor.cloudservice.honorid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.honorid.UseCase;
import com.hihonor.honorid.core.data.HonorAccount;
import com.hihonor.honorid.datastore.xml.AccountXmlReader;

import java.util.ArrayList;

import honor.sdk.common.support.log.LogX;

public class ReadHnAccountUseCase extends UseCase<ReadHnAccountUseCase.RequestValues> {

    private Context context;

    public ReadHnAccountUseCase(Context context) {
        this.context = context;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        LogX.info("ReadHnAccountUseCase", "readHnAccount", true);
        // Runs on whatever thread executes the use case; how refresh alters the read is decided by
        // AccountXmlReader.
        ArrayList<HonorAccount> hnAccountList = AccountXmlReader.readAccounts("accounts.xml", context,
                requestValues.refresh);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("account", hnAccountList);
        // onSuccess is called on every run, whatever list the reader returned, including an empty
        // one.
        getUseCaseCallback().onSuccess(bundle);
    }

    public static final class RequestValues extends UseCase.RequestValues {

        public RequestValues(boolean refresh) {
            this.refresh = refresh;
        }

        /**
         * Package-private, so executeUseCase reads it directly without a getter.
         */
        boolean refresh;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 1 for true and 0 for false; the Parcel constructor treats only 1 as true, so
            // both sides must keep this one-byte form.
            dest.writeByte((byte) (this.refresh ? 1 : 0));
        }

        public static final Parcelable.Creator<ReadHnAccountUseCase.RequestValues> CREATOR =
                new Parcelable.Creator<ReadHnAccountUseCase.RequestValues>() {
                    @Override
                    public ReadHnAccountUseCase.RequestValues createFromParcel(Parcel source) {
                        return new ReadHnAccountUseCase.RequestValues(source);
                    }

                    @Override
                    public ReadHnAccountUseCase.RequestValues[] newArray(int size) {
                        return new ReadHnAccountUseCase.RequestValues[size];
                    }
                };

        protected RequestValues(Parcel in) {
            this.refresh = in.readByte() == 1;
        }
    }
}
