package pk.org.cydavik.covid.ui.base

/**
 * Add this Annotation to Activity or Fragment classes that are subscribing for EventBus events
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FILE)
@Retention(AnnotationRetention.RUNTIME)
annotation class EventsSubscriber
