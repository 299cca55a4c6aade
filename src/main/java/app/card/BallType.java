package app.card;

/**
 * What a resident ball opens; typeName picks its icon.
 */
public enum BallType {
  TYPE_CPU("cpu"),
  TYPE_BOOST("boost"),
  TYPE_SCAN("scan"),
  TYPE_RUBBISH("rubbish"),
  TYPE_HEALTH_QR_CODE("health_qr_code");

  public final String typeName;

  BallType(String typeName) {
    this.typeName = typeName;
  }
}
