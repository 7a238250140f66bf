package ta;

/** Se procuce cuando se solicitan transiciones que no estan 
 * habilitadas.
 */
class NotEnabledTransitions extends Exception { }
