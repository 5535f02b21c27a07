package app.scene

fun w1.f_2.runStage(stage: Stage) {
    // A new renderer is built on every call.
    SceneRenderer3(stage).draw(this)
}
