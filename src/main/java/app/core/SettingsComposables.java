package app.core;

/**
 * These composable lambdas are created once at class load and shared by every caller, and each one
 * gets its own integer key.
 */
public final class SettingsComposables {
    public static final SettingsComposables INSTANCE = new SettingsComposables();
    public static TernaryFunction editButton = LambdaFactory.create(-38793718, false, EditPurchaseButton.INSTANCE);
    public static BinaryFunction accountLabel = LambdaFactory.create(-37210767, false, AccountLabelContent.INSTANCE);
    public static BinaryFunction icon = LambdaFactory.create(1751302931, false, IconContent.INSTANCE);
    public static TernaryFunction logoutButton = LambdaFactory.create(-1954033078, false, LogoutButton.INSTANCE);
    /**
     * The card lambdas have no getters, so callers reach them through these public fields.
     */
    public static BinaryFunction freePeriodCard = LambdaFactory.create(-1304525723, false, FreePeriodCard.INSTANCE);
    public static BinaryFunction tinkoff990Card = LambdaFactory.create(205584908, false, Tinkoff990Card.INSTANCE);
    public static BinaryFunction tinkoff99WithEndDate = LambdaFactory.create(-985069421, false, Tinkoff99WithEndDateCard.INSTANCE);
    public static BinaryFunction tinkoff99Card = LambdaFactory.create(180410252, false, Tinkoff99Card.INSTANCE);
    public static BinaryFunction tinkoff599WithEndDate = LambdaFactory.create(-597330048, false, Tinkoff599WithEndDateCard.INSTANCE);
    public static BinaryFunction tinkoff599Discount = LambdaFactory.create(-253097607, false, Tinkoff599DiscountCard.INSTANCE);
    public static BinaryFunction tinkoff599Card = LambdaFactory.create(-1993552870, false, Tinkoff599Card.INSTANCE);

    public final BinaryFunction getAccountLabel() {
        return accountLabel;
    }

    public final BinaryFunction getIcon() {
        return icon;
    }

    public final TernaryFunction getEditButton() {
        return editButton;
    }

    public final TernaryFunction getLogoutButton() {
        return logoutButton;
    }
}
