package co.obveria.showcart.session

/** What the account may do; a seller application waits as [SellerPending]. */
enum class Role { Buyer, Seller, SellerPending }
