/*
 * A two-value enum, so callers can switch over both shapes exhaustively.
 */
package app.colors

/**
 * Shape of the colour buttons in ColorSelectorDialog.
 */
enum class FigureType {
    CIRCLE,
    SQUARE
}
