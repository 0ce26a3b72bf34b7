/*
 * Single-method callback interface that hands its implementer an int position.
 */
package view;

public interface OnIndexChangeListener {
    void onIndexChanged(int position);
}
