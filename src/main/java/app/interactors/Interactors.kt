/*
 * Groups user interactors, holding just the add-user interactor.
 */
package app.interactors

import app.domain.interactors.AddUserInteractor

data class Interactors(val addUser: AddUserInteractor)
