/*
 * Adapts a FakeRobot view into a (Boolean) -> Unit function that forwards each call to onIsPerson.
 */
package com.alrolor.minibasic.view.layer7_devel

class FakeRobotPersonToggle(
    private val fakeRobotDevelView: DevelView.FakeRobot,
) : Function1<Boolean, Unit> {

    override fun invoke(isPerson: Boolean) {
        fakeRobotDevelView.onIsPerson.invoke(
            isPerson
        )
    }
}
