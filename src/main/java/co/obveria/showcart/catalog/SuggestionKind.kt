package co.obveria.showcart.catalog

/** Kind of an autocomplete suggestion. */
enum class SuggestionKind { Query, LiveShow, Seller, Category, Listing }
