/*
 * An interface that adds no members of its own to a_2, which it extends.
 */
package calendar.ipc;

import com.hihonor.hmf.orb.a_2;

public interface OrbService extends a_2 {
}
