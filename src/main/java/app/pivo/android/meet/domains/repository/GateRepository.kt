/*
 * Exposes the gate use case as a repository contract without adding members.
 */
package app.pivo.android.meet.domains.repository

import app.pivo.android.meet.domains.usecase.GateUseCase

interface GateRepository: GateUseCase
