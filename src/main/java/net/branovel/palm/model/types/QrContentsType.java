/*
 * Three QR content kinds whose constant names are lowercase, so name() and valueOf() use "video",
 * "edit" and "prevent".
 */
package net.branovel.palm.model.types;

public enum QrContentsType {
    video,
    edit,
    prevent
}
