// Stand-in for the voice kit SDK (not served): one streamed piece of a dialog answer.
package com.hihonor.intelligent.voicesdk.adapter.dm;

public class IDialogStreamResult {
}
