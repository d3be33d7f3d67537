// Stand-in for the Firebase Realtime Database's DatabaseError, under the name the game's code uses;
// the game's code reads nothing from it.
package B1;

public class a_2 {
}
