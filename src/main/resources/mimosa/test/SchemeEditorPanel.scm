;; The library of the Scheme demo: messages and printing.
(define (new-message string)
  (mimosa.test.MyMessage string))
(define (get-string-message-content message)
  (message:getString))
(define (print-string string)
  (display string)
  (newline))
