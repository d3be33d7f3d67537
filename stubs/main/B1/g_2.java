// Stand-in for the Firebase Realtime Database's ValueEventListener, under the names the game's code
// uses: b = the data at the reference, a = the listener was cancelled.
package B1;

import com.google.firebase.database.DataSnapshot;

public interface g_2 {
    void b(DataSnapshot snapshot);

    void a(a_2 error);
}
