package app.scene

fun w1.f_2.runStage(stage: TopicStage) {
    // A new renderer is built on every call.
    SceneRenderer3(stage).draw(this)
}
