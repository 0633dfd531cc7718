/*
 * Re-exports app.model.ChargeUiState under the state package; both names denote one type.
 */
package state

typealias ChargeUiState = app.model.ChargeUiState
