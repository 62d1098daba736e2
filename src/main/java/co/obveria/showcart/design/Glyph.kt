/*
 * Lists the line-glyph identifiers as bare constants without properties, so each glyph is told
 * apart only by its name and ordinal.
 */
package co.obveria.showcart.design

/** Every brand line glyph. */
enum class Glyph {
    ShieldCheck, Card, Pin, Bell, PersonGear, Envelope, Lock, Key,
    Gear, Chat, Warning, Receipt, Document, Question, SignOut, People, Crown,
    Message, Gift, Search, More, Boost, Clip, Share, Wallet,
    ChevronDown, Bookmark, Truck, Tag, Star, ChevronLeft, DollarCircle, TrendUp,
    Ticket, Stopwatch, Check, Cart, Heart, HeartFilled, ChevronRight, Plus,
    Minus, Close, Package, Return, Filter, StarFilled,
    Clock, Link, Verified,
    ;
}
