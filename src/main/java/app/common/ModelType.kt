/*
 * Its only constant selects the app-event prediction model when passed to predict.
 */
package app.common

/** The on-device models by task. */
enum class ModelType {
    MTML_APP_EVENT_PREDICTION
}
