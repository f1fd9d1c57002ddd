// Stand-in for the mobile services' task API (vendor SDK, served by no registry): the outcome of
// an asynchronous call, with listeners told once it is known.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract Exception getException();
}
