// Stand-in for the voice kit SDK (not served): one of the kit's cloud abilities.
package com.hihonor.intelligent.interfaces;

public interface DeleteTranslation {
}
