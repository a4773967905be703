package cn.ellator.film.receiver;

/**
 * Declares no fields or methods, so it adds nothing beyond Object.
 */
public class JPushReceiver {
}
